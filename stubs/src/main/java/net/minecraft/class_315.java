// Plain stand-in for Minecraft's Options (class_315): camera type, field of view and the movement/use/attack keys.
package net.minecraft;

/**
 * Every option here starts at a fixed value, whereas the game's Options reads its saved values
 * from the options file when it is built.
 */
public class class_315 {
    public final class_304 field_1894 = new class_304("key.forward", 87, "key.categories.movement");
    public final class_304 field_1913 = new class_304("key.left", 65, "key.categories.movement");
    public final class_304 field_1849 = new class_304("key.right", 68, "key.categories.movement");
    public final class_304 field_1903 = new class_304("key.jump", 32, "key.categories.movement");
    public final class_304 field_1904 = new class_304("key.use", 1, "key.categories.gameplay");
    public final class_304 field_1886 = new class_304("key.attack", 0, "key.categories.gameplay");
    private final class_7172<Integer> fov = new class_7172<>(70);
    private class_5498 cameraType = class_5498.field_26664;

    public class_5498 method_31044() {
        return cameraType;
    }

    public void setCameraType(class_5498 cameraType) {
        this.cameraType = cameraType;
    }

    public class_7172<Integer> method_41808() {
        return fov;
    }
}
