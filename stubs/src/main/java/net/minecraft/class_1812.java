// Plain stand-in for Minecraft's PotionItem (class_1812): drunk over 32 ticks.
package net.minecraft;

public class class_1812 extends class_1792 {
    public class_1812() {
        useAnim = class_1839.field_8946;
        useDuration = 32;
    }
}
