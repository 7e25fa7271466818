// Plain stand-in for Minecraft's ParticleEngine (class_702): holds the particle atlas.
package net.minecraft;

public class class_702 {
    private final class_1059 textureAtlas = new class_1059(class_1059.field_17898);
}
