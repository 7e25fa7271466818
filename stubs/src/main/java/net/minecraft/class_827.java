// Plain stand-in for Minecraft's BlockEntityRenderer (class_827).
package net.minecraft;

@FunctionalInterface
public interface class_827<T extends class_2586> {
    void method_3569(T blockEntity, float partialTicks, class_4587 pose, class_4597 buffer, int light, int overlay);
}
