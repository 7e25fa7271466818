// Plain stand-in for Minecraft's FaceInfo (class_753): which box corner (min or max on each axis) each vertex of a face uses.
package net.minecraft;

// Corner codes: 4/5 = min/max X, 0/1 = min/max Y, 2/3 = min/max Z (class_754).
public enum class_753 {
    DOWN(c(4, 0, 3), c(4, 0, 2), c(5, 0, 2), c(5, 0, 3)),
    UP(c(4, 1, 2), c(4, 1, 3), c(5, 1, 3), c(5, 1, 2)),
    NORTH(c(5, 1, 2), c(5, 0, 2), c(4, 0, 2), c(4, 1, 2)),
    SOUTH(c(4, 1, 3), c(4, 0, 3), c(5, 0, 3), c(5, 1, 3)),
    WEST(c(4, 1, 2), c(4, 0, 2), c(4, 0, 3), c(4, 1, 3)),
    EAST(c(5, 1, 3), c(5, 0, 3), c(5, 0, 2), c(5, 1, 2));

    private final class_755[] corners;

    class_753(class_755... corners) {
        this.corners = corners;
    }

    private static class_755 c(int x, int y, int z) {
        return new class_755(x, y, z);
    }

    public static class_753 method_3163(class_2350 direction) {
        return switch (direction) {
            case field_11033 -> DOWN;
            case field_11036 -> UP;
            case field_11043 -> NORTH;
            case field_11035 -> SOUTH;
            case field_11039 -> WEST;
            case field_11034 -> EAST;
        };
    }

    public class_755 method_3162(int corner) {
        return corners[corner];
    }

    // Plain stand-in for FaceInfo.Constants: face indices min/max per axis.
    public static class class_754 {
        public static final int field_3968 = 0, MAX_Y = 1, field_3969 = 2, MAX_Z = 3, field_3967 = 4, MAX_X = 5;
    }

    // Plain stand-in for FaceInfo.VertexInfo.
    public static class class_755 {
        public final int field_3975, field_3974, field_3973;

        class_755(int x, int y, int z) {
            field_3975 = x;
            field_3974 = y;
            field_3973 = z;
        }
    }
}
