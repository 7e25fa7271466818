// Plain stand-in for Minecraft's BlockRenderDispatcher (class_776): a block is a unit cube in the layer "block(<id>)".
package net.minecraft;

public class class_776 {
    private static final class_630.class_628 CUBE = new class_630.class_628(0, 0, 0, 16, 16, 16, 0, false);

    /** renderSingleBlock */
    public void method_3353(class_2680 state, class_4587 pose, class_4597 buffer, int light, int overlay) {
        class_4588 consumer = buffer.getBuffer(new class_1921("block(" + class_7923.field_41175.method_10221(state.method_26204()) + ")"));
        CUBE.method_32089(pose.method_23760(), consumer, light, overlay, 1, 1, 1, 1);
    }
}
