/*
 * Keeps a per-hand offset that grows while player.method_24828() is false and eases back to zero
 * otherwise. update advances the offset one step and returns it, and reset zeroes one hand. The
 * state lives in a static map shared by every caller.
 */
package punchy.client.render;

import java.util.EnumMap;

import net.minecraft.class_1268;
import net.minecraft.class_3532;
import net.minecraft.class_746;

public final class InHandFallPhysics {
    private static final float FLOAT_MAX = 0.65F;
    private static final float RISE_LERP = 0.1F;
    private static final float FALL_LERP = 0.12F;
    private static final EnumMap<class_1268, Float> OFFSETS = new EnumMap<>(class_1268.class);

    private InHandFallPhysics() {
    }

    public static float update(class_746 player, class_1268 hand) {
        if (player == null || hand == null) {
            return 0.0F;
        }

        float current = OFFSETS.getOrDefault(hand, 0.0F);
        float target = 0.0F;

        // Worked target: a negated field_1351 of 0.15 gives speedFactor 0.5, and field_6017 of 1
        // gives distanceFactor 0.5. Then 0.65 × clamp(0.5 + 0.375) = 0.569.
        if (!player.method_24828()) {
            float fallSpeed = class_3532.method_15363((float) (-player.method_18798().field_1351), 0.0F, 0.3F);
            float speedFactor = fallSpeed / 0.3F;
            float distanceFactor = class_3532.method_15363(player.field_6017 / 2.0F, 0.0F, 1.0F);
            target = FLOAT_MAX * class_3532.method_15363(speedFactor + distanceFactor * 0.75F, 0.0F, 1.0F);
        }

        // Rising uses factor 0.1 and settling uses 0.12, so the offset returns slightly faster
        // than it builds.
        float lerp = target > current ? RISE_LERP : FALL_LERP;
        float next = class_3532.method_16439(lerp, current, target);
        OFFSETS.put(hand, next);
        return next;
    }

    public static void reset(class_1268 hand) {
        if (hand == null) {
            return;
        }
        OFFSETS.put(hand, 0.0F);
    }
}
