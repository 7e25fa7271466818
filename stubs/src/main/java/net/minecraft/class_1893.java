// Plain stand-in for Minecraft's Enchantments (class_1893): the enchantments the mod and crossbow read, registered in
// class_7923.field_41176.
package net.minecraft;

public class class_1893 {
    public static final class_1887 field_9104 = reg("riptide");
    public static final class_1887 field_9120 = reg("loyalty");
    public static final class_1887 field_9098 = reg("quick_charge");

    private static class_1887 reg(String path) {
        return class_7923.field_41176.register(new class_2960("minecraft", path), new class_1887("minecraft:" + path));
    }
}
