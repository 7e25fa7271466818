// Plain stand-in for Minecraft's EntityRenderer (class_897).
package net.minecraft;

public abstract class class_897<T extends class_1297> {
    public abstract void render(T entity, float yaw, float partialTicks, class_4587 pose, class_4597 buffer, int light);
}
