// Plain stand-in for Minecraft's BowItem (class_1753).
package net.minecraft;

public class class_1753 extends class_1792 {
    public class_1753() {
        useAnim = class_1839.field_8953;
        useDuration = 72000;
    }
}
