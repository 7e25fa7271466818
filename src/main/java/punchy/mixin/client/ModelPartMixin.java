/*
 * Lets a model part carry an optional explicit matrix, set and read through `TransformablePart`,
 * that replaces its normal translate-and-rotate step. When the matrix is set, the head of
 * `translateAndRotate` applies a copy of it to the pose stack with the translation divided by 16,
 * then cancels the original method. When the matrix is null, the original method runs.
 */
package punchy.mixin.client;

import net.minecraft.class_4587;
import net.minecraft.class_630;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import punchy.client.access.TransformablePart;

/**
 * Mixin for ModelPart to allow setting an explicit transform matrix.
 */
@Mixin(class_630.class)
public class ModelPartMixin implements TransformablePart {

    /**
     * Null means no override; setting it back to null restores the default transform.
     */
    @Unique
    private Matrix4f punchy$explicitMatrix;

    @Override
    public void punchy$setExplicitTransform(Matrix4f matrix) {
        this.punchy$explicitMatrix = matrix;
    }

    @Override
    public Matrix4f punchy$getExplicitTransform() {
        return this.punchy$explicitMatrix;
    }

    @Inject(method = "translateAndRotate", at = @At("HEAD"), cancellable = true)
    private void punchy$overrideTransform(class_4587 poseStack, CallbackInfo ci) {
        if (this.punchy$explicitMatrix != null) {
            // Working on a copy keeps the stored matrix in its original units, so repeated renders
            // don't divide the translation again.
            Matrix4f m = new Matrix4f(this.punchy$explicitMatrix);
            
            // Re-scale translation from pixels to blocks
            Vector3f t = m.getTranslation(new Vector3f());
            // For example, a translation of (16, 8, 0) becomes (1, 0.5, 0).
            t.div(16.0f);
            m.setTranslation(t);
            
            poseStack.method_34425(m);
            
            // Prevent internal Minecraft translation logic
            ci.cancel();
        }
    }
}
