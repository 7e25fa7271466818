// Plain stand-in for Minecraft's TextureAtlas (class_1059): every id has a sprite (the missing id gives the missing one).
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1059 {
    public static final class_2960 field_5275 = new class_2960("minecraft", "textures/atlas/blocks.png");
    public static final class_2960 field_17898 = new class_2960("minecraft", "textures/atlas/particles.png");
    private final class_2960 location;
    private final Map<class_2960, class_1058> sprites = new HashMap<>();

    public class_1059(class_2960 location) {
        this.location = location;
    }

    public class_1058 method_4608(class_2960 id) {
        return sprites.computeIfAbsent(id, class_1058::new);
    }

    @Override
    public String toString() {
        return location.toString();
    }
}
