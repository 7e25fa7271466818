// Plain stand-in for Minecraft's ItemOverrides (class_806): no overrides.
package net.minecraft;

public class class_806 {
    public static final class_806 field_4292 = new class_806();
}
