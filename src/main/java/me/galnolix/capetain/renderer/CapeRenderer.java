/*
 * Draws a player's custom cape as a render layer, using the texture returned by Capetain's
 * per-player handler. The render method does nothing unless the entity passes two checks and a
 * texture exists. It also skips the cape when the equipped item equals class_1802.field_8833,
 * which ElytraRenderer draws instead. Otherwise it bends the cape by stacking rotations derived
 * from body yaw and the trailing-position delta, then draws through the context model's
 * method_2823.
 */
package me.galnolix.capetain.renderer;

import me.galnolix.capetain.Capetain;

import net.minecraft.class_1304;
import net.minecraft.class_1664;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_3883;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_591;
import net.minecraft.class_742;
import net.minecraft.class_7833;

public class CapeRenderer extends class_3887<class_742, class_591<class_742>> {

    public CapeRenderer(class_3883<class_742, class_591<class_742>> context) {
        super(context);
    }

    @Override
    public void method_4199(class_4587 matrices, class_4597 vertexConsumers, int light, class_742 entity, float limbAngle, float limbDistance, float tickDelta, float animationProgress, float headYaw, float headPitch) {
        // The texture is looked up before the checks, and a null result means this player has no
        // cape, so nothing is drawn.
        class_2960 texture = Capetain.INSTANCE.getPlayerHandler(entity).getTexture(entity);
        if (!entity.method_5767() && entity.method_7348(class_1664.field_7559) && texture != null) {
            class_1799 itemStack = entity.method_6118(class_1304.field_6174);
            // This check is the exact opposite of ElytraRenderer's, so for one entity these two
            // layers never both draw.
            if (itemStack.method_7909() != class_1802.field_8833) {
                matrices.method_22903();
                matrices.method_22904(0.0D, 0.0D, 0.125D);
                // When method_18276 holds, the cape moves 0.01 further back and tilts 25 degrees
                // around field_40714 before the sway rotations are added.
                if (entity.method_18276()) {
                    matrices.method_22904(0.0D, 0.0D, 0.01D);
                    matrices.method_22907(class_7833.field_40714.rotationDegrees(25.0F));
                }

                // Cape sway follows the offset between the trailing cape position and the player position
                double deltaX = class_3532.method_16436(tickDelta, entity.field_7524, entity.field_7500) - class_3532.method_16436(tickDelta, entity.field_6014, entity.method_23317());
                double deltaY = class_3532.method_16436(tickDelta, entity.field_7502, entity.field_7521) - class_3532.method_16436(tickDelta, entity.field_6036, entity.method_23318());
                double deltaZ = class_3532.method_16436(tickDelta, entity.field_7522, entity.field_7499) - class_3532.method_16436(tickDelta, entity.field_5969, entity.method_23321());
                // Body yaw is blended linearly from field_6220 toward field_6283 by tickDelta,
                // then converted to radians; cosYaw is negated, which fixes the sign of the
                // forward projection below.
                float bodyYaw = entity.field_6220 + tickDelta * (entity.field_6283 - entity.field_6220);
                double sinYaw = org.joml.Math.sin(bodyYaw * 0.017453292F);
                double cosYaw = -org.joml.Math.cos(bodyYaw * 0.017453292F);
                float lift = (float) deltaY * 10.0F;
                lift = class_3532.method_15363(lift, -6.0F, 32.0F);
                // Projects the horizontal delta onto the body's facing and scales it by 100; with
                // bodyYaw 0 (sinYaw 0, cosYaw -1) and deltaZ -0.5, forward is 50, adding 25
                // degrees later.
                float forward = (float) (deltaX * sinYaw + deltaZ * cosYaw) * 100.0F;
                forward = class_3532.method_15363(forward, 0.0F, 150.0F);
                // The perpendicular component is bounded to plus or minus 20 and later split in
                // half across two rotations.
                float sideways = (float) (deltaX * cosYaw - deltaZ * sinYaw) * 100.0F;
                sideways = class_3532.method_15363(sideways, -20.0F, 20.0F);
                if (forward < 0.0F) {
                    forward = 0.0F;
                }

                float stride = class_3532.method_16439(tickDelta, entity.field_7505, entity.field_7483);
                // Adds a walking bob: the sine of the interpolated field_6039/field_5973 value
                // times 6, scaled by 32 and by stride, so it disappears when stride is 0.
                lift += org.joml.Math.sin(class_3532.method_16439(tickDelta, entity.field_6039, entity.field_5973) * 6.0F) * 32.0F * stride;
                // A resting tilt of 6 degrees; for example, forward 50 and lift 2 give 6 + 25 + 2
                // = 33 degrees.
                matrices.method_22907(class_7833.field_40714.rotationDegrees(6.0F + forward / 2.0F + lift));
                matrices.method_22907(class_7833.field_40718.rotationDegrees(sideways / 2.0F));
                // Subtracting sideways/2 here, while adding it around field_40718, splits the side
                // swing between two axes.
                matrices.method_22907(class_7833.field_40716.rotationDegrees(180.0F - sideways / 2.0F));
                class_4588 vertexConsumer = vertexConsumers.getBuffer(class_1921.method_23580(texture));
                this.method_17165().method_2823(matrices, vertexConsumer, light, class_4608.field_21444);
                // This matches the method_22903 call so that none of these transforms carry over
                // to later layers.
                matrices.method_22909();
            }
        }
    }
}
