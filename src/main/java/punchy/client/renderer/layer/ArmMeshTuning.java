package punchy.client.renderer.layer;

/**
 * Global per-hand offsets of the arm mesh, filled from tuning. Offsets in blocks, rotations in
 * degrees.
 */
public final class ArmMeshTuning {
    public static final class Profile {
        public float scale = 1f;
        public float offX, offY, offZ;
        public float rotX, rotY, rotZ;
    }

    private static Profile right, left;

    private ArmMeshTuning() {}

    /** Null clears the hand back to no offset. */
    public static void set(boolean leftArm, Profile profile) {
        if (leftArm) left = profile; else right = profile;
    }

    public static Profile getGlobal(boolean leftArm) {
        return leftArm ? left : right;
    }
}
