// Plain stand-in for Minecraft's SoundSource (class_3419).
package net.minecraft;

public enum class_3419 {
    field_15250, field_15245, field_15248
}
