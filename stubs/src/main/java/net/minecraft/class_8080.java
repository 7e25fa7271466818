// Plain stand-in for Minecraft's WalkAnimationState (class_8080): walk speed and position, advanced by the living entity's tick.
package net.minecraft;

public class class_8080 {
    public float speed;
    public float position;

    /** One tick: the speed eases towards the target (0 to 1) by the factor, and the position runs on by the speed. */
    public void update(float target, float factor) {
        speed += (target - speed) * factor;
        position += speed;
    }

    public float method_48566() {
        return speed;
    }

    public float method_48569() {
        return position;
    }
}
