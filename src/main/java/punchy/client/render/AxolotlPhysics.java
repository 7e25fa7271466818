package punchy.client.render;

import net.minecraft.class_3532;
import net.minecraft.class_746;

/**
 * Sway of the creature in a held creature bucket (all six kinds), one instance per hand. The roll
 * is a loose spring kicked by the player's turns, and the lift eases up while airborne. update can
 * run several times a frame, so it steps by wall-clock time.
 */
class AxolotlPhysics {
    private static final float TURN_KICK = 0.1F;
    private static final float STIFFNESS = 40.0F;
    private static final float DAMPING = 4.0F;
    private static final float ROLL_LIMIT = 0.6F;
    private static final float LIFT_MAX = 0.06F;
    private static final float LIFT_LERP = 0.15F;

    private float roll;
    private float rollVelocity;
    private float lift;
    private float lastYaw = Float.NaN;
    private long lastNanos;

    void update(class_746 player) {
        long now = System.nanoTime();
        // A first step counts as one tick; longer gaps are capped at two ticks.
        float dt = lastNanos == 0L ? 0.05F : Math.min((now - lastNanos) / 1_000_000_000.0F, 0.1F);
        lastNanos = now;
        if (player == null) {
            roll = 0.0F;
            rollVelocity = 0.0F;
            lift = 0.0F;
            lastYaw = Float.NaN;
            return;
        }
        if (dt <= 0.0F) {
            return;
        }
        float yaw = player.method_36454();
        // A turn throws the creature the other way: 10 degrees in one step adds -1 rad/s.
        if (!Float.isNaN(lastYaw)) {
            rollVelocity -= class_3532.method_15393(yaw - lastYaw) * TURN_KICK;
        }
        lastYaw = yaw;
        rollVelocity += (-STIFFNESS * roll - DAMPING * rollVelocity) * dt;
        roll = class_3532.method_15363(roll + rollVelocity * dt, -ROLL_LIMIT, ROLL_LIMIT);
        if (Math.abs(roll) < 0.0001F && Math.abs(rollVelocity) < 0.0001F) {
            roll = 0.0F;
            rollVelocity = 0.0F;
        }
        float target = player.method_24828() ? 0.0F : LIFT_MAX;
        lift = class_3532.method_16439(1.0F - (float) Math.pow(1.0F - LIFT_LERP, dt * 20.0F), lift, target);
    }

    float getRoll() {
        return roll;
    }

    float getLift() {
        return lift;
    }
}
