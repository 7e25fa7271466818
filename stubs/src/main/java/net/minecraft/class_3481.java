// Plain stand-in for Minecraft's BlockTags (class_3481): buttons and pressure plates.
package net.minecraft;

public class class_3481 {
    public static final class_6862<class_2248> field_15493 = class_6862.method_40092(class_7924.field_41254, new class_2960("minecraft", "buttons"));
    public static final class_6862<class_2248> field_24076 = class_6862.method_40092(class_7924.field_41254, new class_2960("minecraft", "pressure_plates"));
}
