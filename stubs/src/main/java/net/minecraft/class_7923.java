// Plain stand-in for Minecraft's BuiltInRegistries (class_7923): the block, item and enchantment registries, filled by
// class_2246 (Blocks), class_1802 (Items) and class_1893 (Enchantments); a look-up by id loads them first.
package net.minecraft;

public class class_7923 {
    public static final class_2378<class_2248> field_41175 = new class_2378<>(() -> class_2246.field_10034.hashCode());
    public static final class_2378<class_1792> field_41178 = new class_2378<>(() -> class_1802.field_8162.hashCode());
    public static final class_2378<class_1887> field_41176 = new class_2378<>(() -> class_1893.field_9104.hashCode());
}
