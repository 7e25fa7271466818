// Plain stand-in for Minecraft's SpyglassItem (class_5538).
package net.minecraft;

public class class_5538 extends class_1792 {
    public class_5538() {
        useAnim = class_1839.field_27079;
        useDuration = 1200;
    }
}
