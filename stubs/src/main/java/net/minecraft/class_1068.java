// Plain stand-in for Minecraft's DefaultPlayerSkin (class_1068): every player gets the wide default skin.
package net.minecraft;

import java.util.UUID;

public class class_1068 {
    public static class_2960 method_4648(UUID uuid) {
        return new class_2960("minecraft", "textures/entity/player/wide/steve.png");
    }
}
