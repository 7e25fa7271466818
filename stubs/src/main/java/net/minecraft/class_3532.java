// Plain stand-in for Minecraft's Mth (class_3532): the float helpers the mod calls.
package net.minecraft;

public class class_3532 {
    public static float method_15355(float v) {
        return (float) Math.sqrt(v);
    }

    public static float method_15363(float v, float lo, float hi) {
        return v < lo ? lo : Math.min(v, hi);
    }

    public static float method_15374(float rad) {
        // This uses exact Math.sin, while the game reads a lookup table, so results differ
        // slightly.
        return (float) Math.sin(rad);
    }

    public static float method_15362(float rad) {
        return (float) Math.cos(rad);
    }

    public static float method_15393(float deg) {
        float d = deg % 360.0f;
        if (d >= 180.0f) {
            d -= 360.0f;
        }
        if (d < -180.0f) {
            d += 360.0f;
        }
        return d;
    }

    public static float method_16439(float t, float a, float b) {
        return a + t * (b - a);
    }
}
