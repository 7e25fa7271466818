package punchy.client.render;

import java.util.EnumMap;

/**
 * Per-side move of the point that the in-hand enchanting table's glyph particles fly to, applied
 * to the table-local target as scale, rotate X, Y, Z (degrees), then translate. The live profiles
 * start as identity.
 */
public final class EnchantParticleProxyTuning {
    public enum Kind {
        BOOK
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

    private EnchantParticleProxyTuning() {
    }

    public static Profile get(Kind kind, boolean left) {
        return (left ? LEFT : RIGHT).computeIfAbsent(kind, k -> new Profile());
    }
}
