/*
 * Draws an elytra model on living entities whose equipped item equals class_1802.field_8833,
 * textured with the same Capetain handler texture the cape uses. The model is built once in the
 * constructor from the ELYTRA_LAYER location. On each frame it is passed to the context model,
 * posed from that frame's arguments, and rendered between method_22903 and method_22909.
 */
package me.galnolix.capetain.renderer;

import me.galnolix.capetain.Capetain;

import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_3883;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5599;
import net.minecraft.class_5601;
import net.minecraft.class_563;
import net.minecraft.class_583;
import net.minecraft.class_742;

public class ElytraRenderer<T extends class_1309, M extends class_583<T>> extends class_3887<T, M> {
    private static final class_5601 ELYTRA_LAYER = new class_5601(new class_2960("minecraft", "elytra"), "main");
    /**
     * Owned by this layer and reused across frames, so its pose is overwritten on every render.
     */
    private final class_563<T> model;

    public ElytraRenderer(class_3883<T, M> context, class_5599 loader) {
        super(context);
        this.model = new class_563<>(loader.method_32072(ELYTRA_LAYER));
    }

    @Override
    public void method_4199(class_4587 matrices, class_4597 vertexConsumers, int light, T entity, float limbAngle, float limbDistance, float tickDelta, float animationProgress, float headYaw, float headPitch) {
        class_1799 itemStack = entity.method_6118(class_1304.field_6174);
        if (itemStack.method_7909() == class_1802.field_8833) {
            class_2960 identifier = null;
            // Only class_742 entities can yield a handler texture; any other entity type keeps
            // null and returns without drawing.
            if (entity instanceof class_742 abstractClientPlayerEntity) {
                identifier = Capetain.INSTANCE.getPlayerHandler(abstractClientPlayerEntity).getTexture(abstractClientPlayerEntity);
            }
            if (identifier == null) return;
            matrices.method_22903();
            matrices.method_22904(0.0D, 0.0D, 0.125D);
            // Order matters here: the context model is applied through method_17081 first, and
            // only then does method_17079 pose this model from the current arguments.
            this.method_17165().method_17081(this.model);
            this.model.method_17079(entity, limbAngle, limbDistance, animationProgress, headYaw, headPitch);
            class_4588 vertexConsumer = vertexConsumers.getBuffer(class_1921.method_23580(identifier));
            this.model.method_2828(matrices, vertexConsumer, light, class_4608.field_21444, 1.0F, 1.0F, 1.0F, 1.0F);
            matrices.method_22909();
        }
    }
}
