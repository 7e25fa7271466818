// Plain stand-in for Minecraft's WalkAnimationState (class_8080): walk speed and position, set by the game.
package net.minecraft;

public class class_8080 {
    public float speed;
    public float position;

    public float method_48566() {
        return speed;
    }

    public float method_48569() {
        return position;
    }
}
