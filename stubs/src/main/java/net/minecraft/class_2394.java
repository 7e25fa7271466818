// Plain stand-in for Minecraft's ParticleOptions (class_2394): opaque.
package net.minecraft;

public interface class_2394 {
}
