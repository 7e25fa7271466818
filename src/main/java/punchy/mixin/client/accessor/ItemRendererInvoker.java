/*
 * Mixin invoker interface applied to class_918 that lets callers run its renderModelLists method
 * on an instance cast to this interface.
 */
package punchy.mixin.client.accessor;

import net.minecraft.class_1087;
import net.minecraft.class_1799;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_918;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(class_918.class)
public interface ItemRendererInvoker {
    /**
     * Draws the given model for the stack into the supplied vertex consumer, using the passed
     * light and overlay values and the pose stack.
     */
    @Invoker("renderModelLists")
    void punchy$renderModelLists(class_1087 model, class_1799 stack, int light, int overlay, class_4587 poseStack, class_4588 vertexConsumer);
}
