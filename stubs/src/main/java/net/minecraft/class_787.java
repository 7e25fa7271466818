// Plain stand-in for Minecraft's BlockFaceUV (class_787): a face's UV rectangle and rotation.
package net.minecraft;

public class class_787 {
    public final float[] field_4227;
    public final int field_4226;

    public class_787(float[] uvs, int rotation) {
        field_4227 = uvs;
        field_4226 = rotation;
    }

    private int index(int corner) {
        return (corner + field_4226 / 90) % 4;
    }

    public float method_3415(int corner) {
        return field_4227[index(corner) < 2 ? 0 : 2];
    }

    public float method_3416(int corner) {
        int i = index(corner);
        return field_4227[i == 0 || i == 3 ? 1 : 3];
    }
}
