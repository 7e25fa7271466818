/*
 * Poses the local player's model with PunchyThirdPersonAnimator before each player render and
 * clears the pose afterwards. The head hook applies the animation only for the local player, and
 * only when options exist and method_31034() on the camera setting is false. The return hook
 * clears the model after every player render, so one render's pose does not carry into the next.
 */
package punchy.mixin.client;

import net.minecraft.class_1007;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_591;
import net.minecraft.class_742;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import punchy.client.render.PunchyThirdPersonAnimator;

/**
 * Applies Punchy third-person animations to the local player's model.
 */
@Mixin(class_1007.class)
public abstract class LivingEntityRendererMixin {
    @Inject(method = "render(Lnet/minecraft/client/player/AbstractClientPlayer;FFLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I)V",
            at = @At("HEAD"))
    private void punchy$applyThirdPersonAnimation(class_742 player, float entityYaw, float partialTicks,
                                                  class_4587 poseStack, class_4597 buffer, int packedLight, CallbackInfo ci) {
        if (player == null) {
            return;
        }
        class_310 mc = class_310.method_1551();
        if (mc != null && mc.field_1724 == player) {
            // With no options, or when the camera setting's method_31034() returns true, the model
            // keeps its vanilla pose.
            if (mc.field_1690 == null || mc.field_1690.method_31044().method_31034()) {
                return;
            }
            // The mixin instance is the renderer itself, so a cast through Object reaches
            // method_4038() for its model.
            class_1007 renderer = (class_1007) (Object) this;
            class_591<class_742> model = renderer.method_4038();
            if (model != null) {
                PunchyThirdPersonAnimator.apply(player, model, partialTicks);
            }
        }
    }

    /**
     * The model is shared by all players, so the local player's pose is cleared after its render.
     */
    @Inject(method = "render(Lnet/minecraft/client/player/AbstractClientPlayer;FFLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I)V",
            at = @At("RETURN"))
    private void punchy$clearThirdPersonAnimation(class_742 player, float entityYaw, float partialTicks,
                                                  class_4587 poseStack, class_4597 buffer, int packedLight, CallbackInfo ci) {
        // Clearing runs for every player, not only the local one, and skips the head's camera
        // check.
        class_591<class_742> model = ((class_1007) (Object) this).method_4038();
        if (model != null) {
            PunchyThirdPersonAnimator.clear(model);
        }
    }
}
