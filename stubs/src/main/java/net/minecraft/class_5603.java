// Plain stand-in for Minecraft's PartPose (class_5603): a model part's offset (pixels) and rotation (radians).
package net.minecraft;

public class class_5603 {
    public static final class_5603 field_27701 = method_32091(0, 0, 0, 0, 0, 0);
    public final float field_27702, field_27703, field_27704, field_27705, field_27706, field_27707;

    private class_5603(float x, float y, float z, float xRot, float yRot, float zRot) {
        field_27702 = x;
        field_27703 = y;
        field_27704 = z;
        field_27705 = xRot;
        field_27706 = yRot;
        field_27707 = zRot;
    }

    public static class_5603 method_32090(float x, float y, float z) {
        return method_32091(x, y, z, 0, 0, 0);
    }

    public static class_5603 method_32091(float x, float y, float z, float xRot, float yRot, float zRot) {
        return new class_5603(x, y, z, xRot, yRot, zRot);
    }
}
