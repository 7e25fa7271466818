// Plain stand-in for Minecraft's ShieldItem (class_1819).
package net.minecraft;

public class class_1819 extends class_1792 {
    public class_1819() {
        useAnim = class_1839.field_8949;
        useDuration = 72000;
    }
}
