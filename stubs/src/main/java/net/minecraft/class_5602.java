// Plain stand-in for Minecraft's ModelLayers (class_5602): the player model layers.
package net.minecraft;

public class class_5602 {
    public static final class_5601 field_27577 = new class_5601(new class_2960("minecraft", "player"), "main");
    public static final class_5601 field_27581 = new class_5601(new class_2960("minecraft", "player_slim"), "main");
    public static final class_5601 field_27578 = new class_5601(new class_2960("minecraft", "player"), "inner_armor");
    public static final class_5601 field_27579 = new class_5601(new class_2960("minecraft", "player"), "outer_armor");
}
