/*
 * Mixin invoker interface applied to class_759, so code that casts an instance to it can call that
 * instance's renderPlayerArm method.
 */
package punchy.mixin.client.accessor;

import net.minecraft.class_1306;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_759;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(class_759.class)
public interface ItemInHandRendererInvoker {
    /**
     * Arguments pass straight through to renderPlayerArm in the same order: pose stack, buffer
     * source, light, equip progress, swing progress, then hand.
     */
    @Invoker("renderPlayerArm")
    void punchy$renderPlayerArm(class_4587 poseStack, class_4597 bufferSource, int light, float equipProgress, float swingProgress, class_1306 hand);
}
