// Plain stand-in for Minecraft's PackType (class_3264).
package net.minecraft;

public enum class_3264 {
    field_14188, field_14190
}
