// Plain stand-in for Minecraft's MissingTextureAtlasSprite (class_1047): the missing sprite's id.
package net.minecraft;

public class class_1047 {
    private static final class_2960 ID = new class_2960("minecraft", "missingno");

    public static class_2960 method_4539() {
        return ID;
    }
}
