/*
 * Holds one shared pitch in degrees. tick blends it toward -50 while the player is falling with a
 * potential drop over 5 and toward 0 otherwise, and applyTo rotates a pose stack or a matrix by
 * it. tick saves the previous pitch before changing it, so applyTo interpolates with partialTicks
 * across exactly one tick call. tick therefore needs to run once per tick before applyTo reads the
 * value.
 */
package punchy.client.render;

import net.minecraft.class_1306;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_3532;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_4587;
import net.minecraft.class_746;
import net.minecraft.class_7833;

import org.joml.Matrix4f;

public class MacePhysics {
    private static final MacePhysics INSTANCE = new MacePhysics();

    private static final float FALL_THRESHOLD = -0.15f;
    private static final float TARGET_PITCH_UP = -50.0f;
    private static final float BLEND_SPEED = 0.25f;

    private static final double MIN_FALL_DIST = 5.0;

    private float pitch;
    private float prevPitch;
    private float targetPitch;
    /**
     * Y at which the current fall began; NaN means no fall is being tracked.
     */
    private double fallStartY = Double.NaN;

    public static MacePhysics get() {
        return INSTANCE;
    }

    public void tick(class_746 player) {
        // Saved before any change, including the null-player reset, so the next applyTo
        // interpolates from the prior value.
        prevPitch = pitch;

        if (player == null) {
            pitch = 0.0f;
            targetPitch = 0.0f;
            fallStartY = Double.NaN;
            return;
        }

        // Falling means field_1351 is below -0.15 with method_24828 and method_5740 both false.
        // The start Y is recorded on the first such tick and cleared as soon as the condition
        // fails.
        boolean falling = player.method_18798().field_1351 < FALL_THRESHOLD && !player.method_24828() && !player.method_5740();
        if (falling) {
            if (Double.isNaN(fallStartY)) {
                fallStartY = player.method_23318();
            }
        } else {
            fallStartY = Double.NaN;
        }

        double currentFallDist = Double.isNaN(fallStartY) ? 0.0 : (fallStartY - player.method_23318());
        double distToGround = getDistanceToGround(player);
        // Distance already fallen plus the distance the ray finds below; for example, 3 fallen
        // with 4 to go gives 7, which is over the 5 threshold.
        double totalPotentialFall = currentFallDist + distToGround;

        boolean holdingMace = isHoldingMace(player);
        if (holdingMace && falling && totalPotentialFall > MIN_FALL_DIST) {
            targetPitch = TARGET_PITCH_UP;
        } else {
            targetPitch = 0.0f;
        }

        // Each tick covers a quarter of the remaining gap: from 0 toward -50 the pitch goes to
        // -12.5, then -21.875.
        pitch = class_3532.method_16439(BLEND_SPEED, pitch, targetPitch);
    }

    /**
     * Casts a ray 20 downward from method_19538. A result of type field_1333 is reported as 20,
     * the ray length; otherwise the result is the y difference to the hit point.
     */
    private double getDistanceToGround(class_746 player) {
        class_243 start = player.method_19538();
        class_243 end = start.method_1031(0.0, -20.0, 0.0);

        class_3965 result = player.method_37908().method_17742(
                new class_3959(start, end, class_3959.class_3960.field_17558, class_3959.class_242.field_1348, player)
        );

        if (result.method_17783() == class_239.class_240.field_1333) {
            return 20.0;
        }
        return start.field_1351 - result.method_17784().field_1351;
    }

    public void applyTo(class_4587 poseStack, class_746 player, class_1306 arm, float partialTicks) {
        float interpolatedPitch = class_3532.method_16439(partialTicks, prevPitch, pitch);
        // Angles under 0.01 degrees are skipped as no rotation.
        if (player == null || Math.abs(interpolatedPitch) < 0.01f) {
            return;
        }

        if (!isArmHoldingMace(player, arm)) {
            return;
        }

        poseStack.method_22907(class_7833.field_40714.rotationDegrees(interpolatedPitch));
    }

    /**
     * Same as the pose-stack variant, but rotates the matrix itself with rotateX after converting
     * degrees to radians.
     */
    public void applyTo(Matrix4f matrix, class_746 player, class_1306 arm, float partialTicks) {
        float interpolatedPitch = class_3532.method_16439(partialTicks, prevPitch, pitch);
        if (player == null || Math.abs(interpolatedPitch) < 0.01f) {
            return;
        }

        if (!isArmHoldingMace(player, arm)) {
            return;
        }

        matrix.rotateX((float) Math.toRadians(interpolatedPitch));
    }

    private boolean isHoldingMace(class_746 player) {
        return false;
    }

    private boolean isArmHoldingMace(class_746 player, class_1306 arm) {
        return false;
    }
}
