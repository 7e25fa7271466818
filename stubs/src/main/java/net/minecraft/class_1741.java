// Plain stand-in for Minecraft's ArmorMaterial (class_1741): its name picks the armor texture.
package net.minecraft;

public interface class_1741 {
    String method_7694();
}
