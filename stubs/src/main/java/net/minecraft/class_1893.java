// Plain stand-in for Minecraft's Enchantments (class_1893): the enchantments the mod and crossbow read.
package net.minecraft;

public class class_1893 {
    public static final class_1887 field_9104 = new class_1887("minecraft:riptide");
    public static final class_1887 field_9120 = new class_1887("minecraft:loyalty");
    public static final class_1887 field_9098 = new class_1887("minecraft:quick_charge");
}
