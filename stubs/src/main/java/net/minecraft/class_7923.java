// Plain stand-in for Minecraft's BuiltInRegistries (class_7923): the block and item registries, filled by
// class_2246 (Blocks) and class_1802 (Items); a look-up by id loads them first.
package net.minecraft;

public class class_7923 {
    public static final class_2378<class_2248> field_41175 = new class_2378<>(() -> class_2246.field_10034.hashCode());
    public static final class_2378<class_1792> field_41178 = new class_2378<>(() -> class_1802.field_8162.hashCode());
}
