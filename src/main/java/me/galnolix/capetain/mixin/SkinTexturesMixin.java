/*
 * Intercepts the class_8685 capeTexture accessor at its start. When a cape id is stored, it asks
 * CapeTextureManager for a replacement and returns it only if a different reference comes back.
 * Otherwise the original accessor runs.
 */
package me.galnolix.capetain.mixin;

import me.galnolix.capetain.handler.CapeTextureManager;

import net.minecraft.class_2960;
import net.minecraft.class_8685;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_8685.class)
public class SkinTexturesMixin {
    /**
     * Shadowed so the hook reads the stored cape id directly rather than calling the accessor it
     * intercepts.
     */
    @Shadow @Final @Mutable
    private class_2960 comp_1627;

    // Guards against re-entering the override while it is already running
    private static boolean inMethod = false;

    @Inject(method = "capeTexture", at = @At("HEAD"), cancellable = true)
    private void onGetCapeTexture(CallbackInfoReturnable<class_2960> cir) {
        if (inMethod) {
            return;
        }

        try {
            inMethod = true;

            if (comp_1627 != null) {
                class_2960 overriddenTexture = CapeTextureManager.shouldOverrideCapeTexture(comp_1627, (class_8685)(Object)this);

                // Compared by reference because shouldOverrideCapeTexture returns comp_1627 itself
                // when there is no override.
                if (overriddenTexture != comp_1627) {
                    cir.setReturnValue(overriddenTexture);
                }
            }
        } finally {
            inMethod = false;
        }
    }
}
