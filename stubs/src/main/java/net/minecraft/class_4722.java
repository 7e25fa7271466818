// Plain stand-in for Minecraft's Sheets (class_4722): the armor trim layer.
package net.minecraft;

public class class_4722 {
    public static class_1921 method_48480() {
        return new class_1921("armor_trims");
    }
}
