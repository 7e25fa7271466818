package punchy.client.renderer.layer;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.class_1799;

/**
 * Per-arm-kind, per-hand arm offsets, filled from tuning. Offsets in blocks, rotations in degrees.
 */
public final class ArmToolTuning {
    public static final class Profile {
        public float scale = 1f;
        public float offX, offY, offZ;
        public float rotX, rotY, rotZ;
    }

    private static final Map<PlayerArmModelLayer.ToolKind, Profile> RIGHT = new EnumMap<>(PlayerArmModelLayer.ToolKind.class);
    private static final Map<PlayerArmModelLayer.ToolKind, Profile> LEFT = new EnumMap<>(PlayerArmModelLayer.ToolKind.class);

    private ArmToolTuning() {}

    public static void reset() {
        RIGHT.clear();
        LEFT.clear();
    }

    /** A null profile is ignored. */
    public static void set(PlayerArmModelLayer.ToolKind kind, boolean left, Profile profile) {
        if (kind != null && profile != null) (left ? LEFT : RIGHT).put(kind, profile);
    }

    /** Null (no change to the arm) when the kind has no profile for that hand. */
    public static Profile resolveProfile(class_1799 stack, PlayerArmModelLayer.ToolKind kind, boolean left) {
        return (left ? LEFT : RIGHT).get(kind);
    }
}
