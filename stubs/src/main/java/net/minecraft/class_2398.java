// Plain stand-in for Minecraft's ParticleTypes (class_2398).
package net.minecraft;

public class class_2398 {
    public static final class_2394 field_11202 = new class_2394() {
        @Override
        public String toString() {
            return "minecraft:splash";
        }
    };
}
