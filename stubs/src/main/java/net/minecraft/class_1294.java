// Plain stand-in for Minecraft's MobEffects (class_1294).
package net.minecraft;

public class class_1294 {
    public static final class_1291 field_5919 = new class_1291("minecraft:blindness");
}
