package punchy.client.render;

import java.util.EnumMap;

/**
 * Placement of the chest drawn into an in-hand chest boat, chest raft or chest minecart. Callers
 * apply translate(off), then X, Y, Z rotations in degrees, then the uniform scale. The live
 * profiles start as identity.
 */
public final class ChestProxyTuning {
    public enum Kind {
        BOAT,
        RAFT,
        MINECART
    }

    public static final class Profile {
        public float scale = 1.0F;
        public float offX;
        public float offY;
        public float offZ;
        public float rotX;
        public float rotY;
        public float rotZ;
    }

    private static final EnumMap<Kind, Profile> PROFILES = new EnumMap<>(Kind.class);

    private ChestProxyTuning() {
    }

    public static Profile get(Kind kind) {
        return PROFILES.computeIfAbsent(kind, k -> new Profile());
    }
}
