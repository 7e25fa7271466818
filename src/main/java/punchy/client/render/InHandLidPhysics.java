/*
 * Computes a 0..1 lid target from the same falling measure that InHandFallPhysics uses, and eases
 * per-hand lid values toward it, scaled by real elapsed time. The caller owns the open and
 * last-update maps; updateLid reads both for the hand and writes both back.
 */
package punchy.client.render;

import java.util.EnumMap;

import net.minecraft.class_1268;
import net.minecraft.class_1657;
import net.minecraft.class_3532;

public final class InHandLidPhysics {
    private static final float FALL_SPEED_MAX = 0.3F;
    private static final float FALL_DISTANCE_MAX = 2.0F;
    private static final float FALL_DISTANCE_FACTOR = 0.75F;
    private static final float LID_RISE_LERP = 0.05F;
    private static final float LID_DROP_LERP = 0.7F;

    private InHandLidPhysics() {
    }

    public static float computeFallTarget(class_1657 player) {
        if (player == null) {
            return 0.0F;
        }
        if (player.method_24828()) {
            return 0.0F;
        }

        float fallSpeed = class_3532.method_15363((float) (-player.method_18798().field_1351), 0.0F, FALL_SPEED_MAX);
        float speedFactor = fallSpeed / FALL_SPEED_MAX;
        float distanceFactor = class_3532.method_15363(player.field_6017 / FALL_DISTANCE_MAX, 0.0F, 1.0F);
        return class_3532.method_15363(speedFactor + distanceFactor * FALL_DISTANCE_FACTOR, 0.0F, 1.0F);
    }

    /**
     * A hand that has never been updated has a last time of 0, which the inner overload treats as
     * one 1/20 s step.
     */
    public static float updateLid(EnumMap<class_1268, Float> openMap, EnumMap<class_1268, Long> lastUpdateMap,
            class_1268 hand, float target) {
        if (hand == null || openMap == null || lastUpdateMap == null) {
            return 0.0F;
        }
        long now = System.nanoTime();
        long last = lastUpdateMap.getOrDefault(hand, 0L);
        float current = openMap.getOrDefault(hand, 0.0F);
        float next = updateLid(current, target, last, now);
        openMap.put(hand, next);
        lastUpdateMap.put(hand, now);
        return next;
    }

    /**
     * Converts elapsed nanoseconds into 20-per-second steps and applies the per-step rate that
     * many times, as 1 - (1 - base)^steps. For example, dt of 0.05 gives 1 step and a rise of
     * 0.05; dt of 0.1 (the cap) gives 2 steps, a rise of 0.0975 and a drop of 0.91. A non-positive
     * dt keeps current, and the 0.1 s cap stops a long gap from jumping most of the way.
     */
    public static float updateLid(float current, float target, long lastNanos, long nowNanos) {
        float dt;
        if (lastNanos == 0L) {
            dt = 1.0F / 20.0F;
        } else {
            dt = (nowNanos - lastNanos) / 1_000_000_000.0F;
        }
        if (dt <= 0.0F) {
            return current;
        }
        if (dt > 0.1F) {
            dt = 0.1F;
        }
        float tickLerp = dt * 20.0F;
        float riseLerp = 1.0F - (float) Math.pow(1.0F - LID_RISE_LERP, tickLerp);
        float dropLerp = 1.0F - (float) Math.pow(1.0F - LID_DROP_LERP, tickLerp);
        float lerp = target > current ? riseLerp : dropLerp;
        return class_3532.method_16439(lerp, current, target);
    }
}
