// Plain stand-in for Minecraft's PistonType (class_2764).
package net.minecraft;

public enum class_2764 {
    field_12637, field_12634
}
