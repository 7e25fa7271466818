package punchy.client.render;

import java.util.EnumMap;

/**
 * Per-side nudge of where the fishing line leaves the rod, applied in the grip's local frame as
 * scale, rotate X, Y, Z (degrees), then translate. The live profiles start as identity, which
 * leaves the animated grip position unchanged.
 */
public final class FishingLineProxyTuning {
    public enum Kind {
        ROD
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

    private static final EnumMap<Kind, Profile> RIGHT = new EnumMap<>(Kind.class);
    private static final EnumMap<Kind, Profile> LEFT = new EnumMap<>(Kind.class);

    private FishingLineProxyTuning() {
    }

    public static Profile get(Kind kind, boolean left) {
        return (left ? LEFT : RIGHT).computeIfAbsent(kind, k -> new Profile());
    }
}
