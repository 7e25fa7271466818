// Plain stand-in for Minecraft's TridentItem (class_1835).
package net.minecraft;

public class class_1835 extends class_1792 {
    public class_1835() {
        useAnim = class_1839.field_8951;
        useDuration = 72000;
    }
}
