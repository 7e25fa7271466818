// Plain stand-in for Minecraft's CameraType (class_5498): first person or third person behind the player.
package net.minecraft;

public enum class_5498 {
    field_26664,
    field_26665;

    public boolean method_31034() {
        return this == field_26664;
    }
}
