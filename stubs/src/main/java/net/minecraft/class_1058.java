// Plain stand-in for Minecraft's TextureAtlasSprite (class_1058): a named sprite spanning the whole atlas (UV 0..1).
package net.minecraft;

public class class_1058 {
    private final class_7764 contents;

    public class_1058(class_2960 name) {
        this.contents = new class_7764(name);
    }

    public class_7764 method_45851() {
        return contents;
    }

    public float method_4594() {
        return 0;
    }

    public float method_4577() {
        return 1;
    }

    public float method_4593() {
        return 0;
    }

    public float method_4575() {
        return 1;
    }

    public float method_4580(float f) {
        return method_4594() + (method_4577() - method_4594()) * f;
    }

    public float method_4570(float f) {
        return method_4593() + (method_4575() - method_4593()) * f;
    }

    /** wrap: sprite coordinates are not remapped here. */
    public class_4588 method_24108(class_4588 consumer) {
        return consumer;
    }
}
