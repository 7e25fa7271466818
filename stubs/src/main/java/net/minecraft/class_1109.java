// Plain stand-in for Minecraft's SimpleSoundInstance (class_1109): a sound id, pitch and position.
package net.minecraft;

public class class_1109 implements class_1113 {
    private final class_2960 id;
    public final float pitch;
    private final double x, y, z;

    public class_1109(class_2960 id, float pitch, double x, double y, double z) {
        this.id = id;
        this.pitch = pitch;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** forUI: not positioned in the world. */
    public static class_1109 method_4758(class_3414 sound, float pitch) {
        return new class_1109(sound.method_14833(), pitch, 0, 0, 0);
    }

    @Override
    public class_2960 method_4775() {
        return id;
    }

    @Override
    public double method_4784() {
        return x;
    }

    @Override
    public double method_4779() {
        return y;
    }

    @Override
    public double method_4778() {
        return z;
    }
}
