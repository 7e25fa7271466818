package punchy.client.state;

import net.minecraft.class_1306;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_5819;
import net.minecraft.class_746;

import org.joml.Matrix4f;

/**
 * State machine for player movement
 * Computes camera transforms based on velocity, rotation and jumping
 * Responsible for: directional movement, jump impact, camera tilt
 */
public class MovementStateMachine {
    
    private static final MovementStateMachine INSTANCE = new MovementStateMachine();
    public static boolean APPLY_TO_ARMS = true;
    public static float WALK_SCALE = 1.0f;
    
    // Movement offsets
    private static final float FORWARD_OFFSET = 1.6f;
    private static final float STRAFE_OFFSET = 1.5f;
    private static final float SMOOTH = 0.3f;
    
    // Jump impact
    public static float JUMP_IMPULSE = -2.8f;
    public static float LAND_IMPULSE = 2.4f;
    public static float JUMP_STIFFNESS = 75.0f;
    public static float JUMP_DAMPING = 16.0f;
    public static float JUMP_OFFSET_SCALE = 0.85f;
    public static float JUMP_ROT_SCALE = 1.65f;
    
    // Smooth camera sway (continuous damping)
    public static float CAMERA_TILT_SMOOTH = 0.45f;
    public static float CAMERA_YAW_TILT_Y_SCALE = 0.0225f;   // ~1.29 degrees
    public static float CAMERA_YAW_TILT_Z_SCALE = 0.023f;   // ~1.32 degrees
    public static float CAMERA_PITCH_OFFSET_SCALE = 0.017f;
    public static float CAMERA_PITCH_TILT_X_SCALE = 0.0425f; // ~2.43 degrees
    
    // Spear attack impact
    public static float SPEAR_CHARGE_IMPACT_SCALE = 0.5f;
    public static float IMPACT_STIFFNESS = 60.0f;
    public static float IMPACT_DAMPING = 15.5f;
    
    // Cumulative shield stun impact (from blocks)
    public static float SHIELD_BLOCK_IMPACT_SCALE = 0.5f;
    public static float SHIELD_IMPACT_STIFFNESS = 60.0f;
    public static float SHIELD_IMPACT_DAMPING = 15.5f;

    // Idle
    public static float IDLE_INTENSITY = 2.0f;
    public static float IDLE_SPEED = 2.0f;
    private static final float IDLE_BALANCE_INTENSITY_SCALE = 3.30f;
    private static final float IDLE_BALANCE_SPEED_BONUS = 0.0f;
    private static final float IDLE_BALANCE_DECAY = 1.0f;
    private static final float IDLE_BALANCE_RAMP = 0.55f;
    private static final float IDLE_BALANCE_JITTER_SCALE = 0.006f;
    private static final float IDLE_BALANCE_JITTER_RAMP = 0.35f;
    private static final float IDLE_BALANCE_JITTER_MIN = 0.35f;
    private static final float IDLE_BALANCE_JITTER_MAX = 0.80f;
    
    // Movement state
    private float offsetX = 0;
    private float offsetZ = 0;
    private float jumpValue = 0f;
    private float jumpVelocity = 0f;
    private float impactValue = 0f;
    private float impactVelocity = 0f;
    private class_1306 impactArm = null;
    private float shieldImpactValue = 0f;
    private float shieldImpactVelocity = 0f;
    private class_1306 shieldImpactArm = null;
    private boolean prevOnGround = true;
    
    // Timing for frame-rate independent camera sway
    private long lastUpdateTime = System.nanoTime();
    
    // Camera tilt based on mouse rotation
    private float lastCameraYaw = Float.NaN;
    private float lastCameraPitch = Float.NaN;
    private float cameraTiltY = 0f;
    private float cameraTiltZ = 0f;
    private float cameraPitchOffset = 0f;
    private float cameraPitchTiltX = 0f;
    /**
     * These stay zero until a frame with a player has run, so before then every translateLocal
     * below moves nothing.
     */
    private float cameraForwardX = 0f, cameraForwardY = 0f, cameraForwardZ = 0f;
    private float cameraRightX = 0f, cameraRightY = 0f, cameraRightZ = 0f;
    private float cameraUpX = 0f, cameraUpY = 0f, cameraUpZ = 0f;

    private float idleTime = 0f;
    private float idleWeight = 0f;
    private float idleBoostLeft = 0f;
    private float idleBoostRight = 0f;
    private float idleBoostLeftTarget = 0f;
    private float idleBoostRightTarget = 0f;
    private float idleJitterLeft = 0f;
    private float idleJitterRight = 0f;
    private float idleJitterLeftTarget = 0f;
    private float idleJitterRightTarget = 0f;
    private float idleJitterLeftTimer = 0f;
    private float idleJitterRightTimer = 0f;
    private final class_5819 idleJitterRandom = class_5819.method_43047();

    private final SneakSpringState sneakSpring = new SneakSpringState();
    
    // Returns the singleton instance of the movement machine
    public static MovementStateMachine get() {
        return INSTANCE;
    }

    // Triggers a short recoil when a spear attack impact is applied
    public void triggerSpearImpact(class_1306 arm) {
        impactArm = arm;
        // Adds 0.5 × 40 = 20 to the velocity; repeated triggers accumulate rather than restart.
        impactVelocity += SPEAR_CHARGE_IMPACT_SCALE * 40.0f;
    }

    // Triggers a shield block impact (cumulative stun)
    public void triggerShieldBlockImpact(class_1306 arm) {
        shieldImpactArm = arm;
        // Adds 0.5 × 20 = 10 per block; blocks in quick succession stack, which produces the
        // cumulative stun.
        shieldImpactVelocity += SHIELD_BLOCK_IMPACT_SCALE * 20.0f;
    }
    
    // No per-tick update; the state is updated in updateFrame
    public void tick(class_310 client) {}

    // Per-frame update, independent of the frame rate
    public void updateFrame(class_746 player, float partialTicks) {
        long now = System.nanoTime();
        // dt comes from the wall clock, not from partialTicks, so every spring and smoothing step
        // below advances in real seconds.
        float dt = (now - lastUpdateTime) / 1_000_000_000.0f;
        lastUpdateTime = now;
        if (dt <= 0.0f) return;
        // Capping dt at 0.1 s keeps the spring steps stable after a stall. The first call measures
        // from construction and is capped too.
        if (dt > 0.1f) dt = 0.1f;
        
        // Converts a per-step factor into a per-frame one, as if stepping 20 times per second. At
        // dt = 0.05 the factor is exactly SMOOTH (0.3); at dt = 0.1 it is 1 - 0.7² = 0.51.
        float lerpFactor = 1.0f - (float) Math.pow(1.0f - SMOOTH, dt * 20.0f);
        float camLerp = 1.0f - (float) Math.pow(1.0f - CAMERA_TILT_SMOOTH, dt * 20.0f);

        float targetX = 0.0f;
        float targetZ = 0.0f;
        if (player != null) {
            float forwardBack = class_3532.method_15363(player.field_6250, -1.0f, 1.0f);
            float strafe = class_3532.method_15363(player.field_6212, -1.0f, 1.0f);
            
            targetX = strafe * STRAFE_OFFSET;
            targetZ = -forwardBack * FORWARD_OFFSET;
        }

        targetX *= WALK_SCALE;
        targetZ *= WALK_SCALE;

        // Offsets ease toward the target rather than jumping, so releasing the keys glides back to
        // zero.
        offsetX = class_3532.method_16439(lerpFactor, offsetX, targetX);
        offsetZ = class_3532.method_16439(lerpFactor, offsetZ, targetZ);
        
        // === Capture the camera orientation vectors for the viewmodel ===
        if (player != null) {
            class_243 forward = player.method_5828(partialTicks);
            cameraForwardX = (float) forward.field_1352;
            cameraForwardY = (float) forward.field_1351;
            cameraForwardZ = (float) forward.field_1350;

            class_243 worldUp = new class_243(0.0, 1.0, 0.0);
            // Right is forward crossed with world up. Looking straight up or down makes this
            // vanish, so +X is used instead to keep the basis defined.
            class_243 right = forward.method_1036(worldUp);
            if (right.method_1027() < 1.0e-6) {
                right = new class_243(1.0, 0.0, 0.0);
            } else {
                right = right.method_1029();
            }
            // Up is rebuilt from right and forward so the three vectors stay mutually
            // perpendicular for translateLocal.
            class_243 up = right.method_1036(forward);
            if (up.method_1027() < 1.0e-6) {
                up = worldUp;
            } else {
                up = up.method_1029();
            }

            cameraRightX = (float) right.field_1352;
            cameraRightY = (float) right.field_1351;
            cameraRightZ = (float) right.field_1350;
            cameraUpX = (float) up.field_1352;
            cameraUpY = (float) up.field_1351;
            cameraUpZ = (float) up.field_1350;
        }

        if (player != null) {
            boolean onGround = player.method_24828();
            
            // Leaving the ground without the jump key held, such as walking off an edge, gives
            // half the kick: -1.4 instead of -2.8.
            if (prevOnGround && !onGround) {
                boolean jumped = class_310.method_1551().field_1690.field_1903.method_1434();
                float impulse = jumped ? JUMP_IMPULSE : JUMP_IMPULSE * 0.5f;
                jumpVelocity += impulse;
            } else if (!prevOnGround && onGround) {
                // Landing adds to the current velocity instead of replacing it, so a short hop
                // overlaps with the still-running takeoff bounce.
                jumpVelocity += LAND_IMPULSE;
            }
            prevOnGround = onGround;
            
            // Computes camera tilt from yaw rotation for a smooth viewmodel sway
            float yaw = player.method_36454();
            // NaN marks that no previous sample exists. Seeding it here makes the first frame's
            // delta zero instead of a jump from 0.
            if (Float.isNaN(lastCameraYaw)) {
                lastCameraYaw = yaw;
            }
            float yawDelta = class_3532.method_15393(yaw - lastCameraYaw);
            lastCameraYaw = yaw;

            float targetTiltY = -yawDelta * CAMERA_YAW_TILT_Y_SCALE;
            cameraTiltY = class_3532.method_16439(camLerp, cameraTiltY, targetTiltY);

            float targetTiltZ = -yawDelta * CAMERA_YAW_TILT_Z_SCALE;
            cameraTiltZ = class_3532.method_16439(camLerp, cameraTiltZ, targetTiltZ);

            // Captures camera pitch for sway (looking up/down moves the viewmodel)
            float pitch = player.method_36455();
            if (Float.isNaN(lastCameraPitch)) {
                lastCameraPitch = pitch;
            }
            float pitchDelta = pitch - lastCameraPitch;
            lastCameraPitch = pitch;

            float targetPitchTiltX = -pitchDelta * CAMERA_PITCH_TILT_X_SCALE;
            cameraPitchTiltX = class_3532.method_16439(camLerp, cameraPitchTiltX, targetPitchTiltX);

            // Unlike the tilts, this offset follows the absolute pitch, so it stays while the
            // player keeps looking up or down.
            float targetPitchOffset = pitch * CAMERA_PITCH_OFFSET_SCALE;
            cameraPitchOffset = class_3532.method_16439(camLerp, cameraPitchOffset, targetPitchOffset);

            float moveMag = class_3532.method_15355(targetZ * targetZ + targetX * targetX);
            // Idle fades out as movement grows and is fully off at magnitude 0.2. The targets
            // already include WALK_SCALE; for example, a strafe input of 0.05 gives 0.075 and an
            // idle target of 0.625.
            float idleTarget = 1.0f - class_3532.method_15363(moveMag / 0.2f, 0.0f, 1.0f);
            idleWeight = class_3532.method_16439(camLerp, idleWeight, idleTarget);

            boolean sneaking = player.method_18276() || player.method_5715();
            // Passed every frame; the spring only reacts on a change of state.
            sneakSpring.setSneaking(sneaking);
        }
        
        // Idle animation with a subtle sway
        idleTime += dt;
        
        // Decay of the balance boosts for both arms
        if (idleBoostLeftTarget > 0.0f) {
            // Boost targets fall at 1 per second, so a trigger to 1.0 runs out after one second.
            idleBoostLeftTarget = Math.max(0.0f, idleBoostLeftTarget - dt * IDLE_BALANCE_DECAY);
        }
        if (idleBoostRightTarget > 0.0f) {
            idleBoostRightTarget = Math.max(0.0f, idleBoostRightTarget - dt * IDLE_BALANCE_DECAY);
        }
        
        // Smooth interpolation of the boost values toward their targets
        float boostLerp = 1.0f - (float) Math.pow(1.0f - IDLE_BALANCE_RAMP, dt * 20.0f);
        idleBoostLeft = class_3532.method_16439(boostLerp, idleBoostLeft, idleBoostLeftTarget);
        idleBoostRight = class_3532.method_16439(boostLerp, idleBoostRight, idleBoostRightTarget);
        updateIdleJitter(dt);
        
        // Mass-spring physics for jump/landing impacts
        float accel = (-JUMP_STIFFNESS * jumpValue) - (JUMP_DAMPING * jumpVelocity);
        // Velocity is updated before position, and the new velocity is used for the position step.
        // This ordering keeps the stiff springs from gaining energy; swapping the two lines
        // changes that.
        jumpVelocity += accel * dt;
        jumpValue += jumpVelocity * dt;
        
        // Snapping to exact zero lets the render side skip the transform through its != 0 checks.
        if (Math.abs(jumpValue) < 0.0001f && Math.abs(jumpVelocity) < 0.0001f) {
            jumpValue = 0f;
            jumpVelocity = 0f;
        }
        
        // Mass-spring physics for the spear attack impact
        float impactAccel = (-IMPACT_STIFFNESS * impactValue) - (IMPACT_DAMPING * impactVelocity);
        impactVelocity += impactAccel * dt;
        impactValue += impactVelocity * dt;
        if (Math.abs(impactValue) < 0.0001f && Math.abs(impactVelocity) < 0.0001f) {
            impactValue = 0f;
            impactVelocity = 0f;
            // The arm is cleared only once the spring rests, so the recoil stays on the arm that
            // triggered it until it has fully decayed.
            impactArm = null;
        }
        
        // Mass-spring physics for the persistent shield stun impact
        float shieldImpactAccel = (-SHIELD_IMPACT_STIFFNESS * shieldImpactValue) - (SHIELD_IMPACT_DAMPING * shieldImpactVelocity);
        shieldImpactVelocity += shieldImpactAccel * dt;
        shieldImpactValue += shieldImpactVelocity * dt;
        if (Math.abs(shieldImpactValue) < 0.0001f && Math.abs(shieldImpactVelocity) < 0.0001f) {
            shieldImpactValue = 0f;
            shieldImpactVelocity = 0f;
            shieldImpactArm = null;
        }

        sneakSpring.tick(dt);
    }
    
    // Applies the camera tilt transforms and the movement offset to the viewmodel
    public void applyToMatrix(Matrix4f matrix, float partialTicks, class_1306 currentArm) {
        if (matrix == null) return;
        
        // Natural look + directional transforms for the viewmodel sway
        
        // Sways the viewmodel left/right based on yaw rotation (looking left/right)
        if (cameraTiltY != 0f) {
            // JOML rotate and translate multiply on the right, so each step acts in the frame left
            // by the previous one; reordering these changes the result.
            matrix.rotateY(cameraTiltY);
        }
        
        // Small roll adjustments based on yaw rotation for a smooth lean
        if (cameraTiltZ != 0f) {
            matrix.rotateZ(cameraTiltZ);
        }
        
        // Sways the viewmodel up/down based on pitch rotation (looking up/down)
        if (cameraPitchTiltX != 0f) {
            matrix.rotateX(cameraPitchTiltX);
        }
        
        // Small offset based on camera elevation for a natural viewmodel loft/drag
        if (cameraPitchOffset != 0f) {
            matrix.translate(0f, cameraPitchOffset, 0f);
        }
        
        // Subtle movement offset based on velocity while walking
        if (offsetX != 0f || offsetZ != 0f) {
            // Small amplified translations to reinforce the feel of moving on foot
            matrix.translate(offsetX, offsetZ, 0f);
        }
    }
    
    // Applies animation transforms in root space (jump, sneak, spear impact, idle),
    // using the camera orientation vectors with translateLocal.
    public void applyRootSpaceMotion(Matrix4f matrix, float partialTicks, class_1306 currentArm) {
        if (matrix == null) return;

        // Jump/landing sway
        if (jumpValue != 0f) {
            float offset = jumpValue * JUMP_OFFSET_SCALE;
            // translateLocal multiplies on the left, so this shift runs along the cached camera up
            // vector in root space. rotateX still tilts the model in its local frame.
            matrix.translateLocal(cameraUpX * offset, cameraUpY * offset, cameraUpZ * offset);
            matrix.rotateX(jumpValue * JUMP_ROT_SCALE);
        }

        // Reacts to sneaking on the same basis as the jump, but slower and without a sharp peak.
        float sneakOffset = sneakSpring.offset();
        if (sneakOffset != 0f) {
            float offset = sneakOffset * JUMP_OFFSET_SCALE;
            matrix.translateLocal(cameraUpX * offset, cameraUpY * offset, cameraUpZ * offset);
            matrix.rotateX(sneakOffset * JUMP_ROT_SCALE);
        }

        // Spear attack impact sway: a recoil kick opposite to the look direction.
        if (impactValue != 0f && currentArm == impactArm) {
            float recoil = -impactValue * 2.5f;
            float up = impactValue * 0.5f;
            matrix.translateLocal(
                cameraForwardX * recoil + cameraUpX * up,
                cameraForwardY * recoil + cameraUpY * up,
                cameraForwardZ * recoil + cameraUpZ * up
            );
            matrix.rotateX(-impactValue * 0.6f);
        }

        // Idle arm movement, amplified by the arm's balance boost
        if (idleWeight > 0.0f && IDLE_INTENSITY != 0) {
            float boost = getIdleBoost(currentArm);
            float speed = IDLE_SPEED * (1.0f + boost * IDLE_BALANCE_SPEED_BONUS);
            // The floor of 0.01 keeps the phase advancing even if IDLE_SPEED is set to zero or
            // below.
            float phase = idleTime * Math.max(0.01f, speed);
            // With a full boost the idle intensity is 1 + 3.3 = 4.3 times normal. Speed is
            // unchanged because the speed bonus is zero.
            float intensity = IDLE_INTENSITY * idleWeight * (1.0f + boost * IDLE_BALANCE_INTENSITY_SCALE);

            float bob = class_3532.method_15374(phase * 1.35f) * 0.015f * intensity;
            float sway = class_3532.method_15374(phase * 0.9f + 1.2f) * 0.02f * intensity;
            float tilt = class_3532.method_15374(phase * 0.75f + 0.5f) * 0.012f * intensity;

            matrix.translateLocal(
                cameraForwardX * sway + cameraUpX * bob,
                cameraForwardY * sway + cameraUpY * bob,
                cameraForwardZ * sway + cameraUpZ * bob
            );
            matrix.rotateX(tilt);

            float jitter = getIdleJitter(currentArm);
            // Jitter is only visible during a balance boost and scales with it, so it fades out
            // together with the boost.
            if (jitter != 0.0f && boost > 0.0f) {
                float lateral = jitter * IDLE_BALANCE_JITTER_SCALE * boost;
                matrix.translateLocal(
                    cameraRightX * lateral,
                    cameraRightY * lateral,
                    cameraRightZ * lateral
                );
            }
        }
    }

    // Applies the cumulative shield stun impact in root space; the other arm gets 60% of the effect
    public void applyShieldImpactToRoot(Matrix4f matrix, float partialTicks, class_1306 currentArm) {
        if (matrix == null) return;

        if (shieldImpactValue != 0f && shieldImpactArm != null && currentArm != null) {
            // The shield stun shows on both arms. The arm that blocked gets the full amount and
            // the other gets 60%; a null arm gets nothing.
            float armMultiplier = (currentArm == shieldImpactArm) ? 1.0f : 0.6f;
            float recoilDistance = shieldImpactValue * 5.0f * armMultiplier;
            float recoilPitch = -shieldImpactValue * 0.5f;
            matrix.translateLocal(
                cameraForwardX * recoilDistance,
                cameraForwardY * recoilDistance,
                cameraForwardZ * recoilDistance
            );
            matrix.rotateX(recoilPitch * armMultiplier);
        }
    }
    
    // Gets the current horizontal (right-left) movement offset
    public float getOffsetX() { return offsetX; }
    
    // Gets the current forward-back movement offset
    public float getOffsetZ() { return offsetZ; }
    
    // Gets the current jump/landing impact distortion
    public float getJumpValue() { return jumpValue; }
    
    // Gets the current spear attack impact distortion
    public float getImpactValue() { return impactValue; }

    // Gets the current cumulative shield stun impact
    public float getShieldImpactValue() { return shieldImpactValue; }
    
    // Gets the idle animation time
    public float getIdleTime() { return idleTime; }
    
    // Gets the idle movement weight (fades out while walking)
    public float getIdleWeight() { return idleWeight; }
    
    // set idle boost up to 1.0 over 1 second decay
    public void triggerIdleBalance(class_1306 arm) {
        if (arm == null) return;
        // Any non-null arm other than field_6182 counts as the right-arm side.
        if (arm == class_1306.field_6182) {
            idleBoostLeftTarget = 1.0f;
            // Zeroing the timer forces a fresh jitter target on the next frame, so each trigger
            // starts with a new direction.
            idleJitterLeftTimer = 0f;
        } else {
            idleBoostRightTarget = 1.0f;
            idleJitterRightTimer = 0f;
        }
    }
    
    // Gets the current idle boost (0.0 to 1.0)
    private float getIdleBoost(class_1306 currentArm) {
        if (currentArm == null) return 0f;
        return (currentArm == class_1306.field_6182) ? idleBoostLeft : idleBoostRight;
    }

    private float getIdleJitter(class_1306 currentArm) {
        if (currentArm == null) return 0f;
        return (currentArm == class_1306.field_6182) ? idleJitterLeft : idleJitterRight;
    }

    private void updateIdleJitter(float dt) {
        idleJitterLeftTimer -= dt;
        // Each arm draws a new target in [-1, 1] and holds it for 0.35 to 0.80 s, so the two arms
        // drift independently.
        if (idleJitterLeftTimer <= 0f) {
            idleJitterLeftTarget = (idleJitterRandom.method_43057() * 2.0f) - 1.0f;
            idleJitterLeftTimer = class_3532.method_16439(idleJitterRandom.method_43057(), IDLE_BALANCE_JITTER_MIN, IDLE_BALANCE_JITTER_MAX);
        }

        idleJitterRightTimer -= dt;
        if (idleJitterRightTimer <= 0f) {
            idleJitterRightTarget = (idleJitterRandom.method_43057() * 2.0f) - 1.0f;
            idleJitterRightTimer = class_3532.method_16439(idleJitterRandom.method_43057(), IDLE_BALANCE_JITTER_MIN, IDLE_BALANCE_JITTER_MAX);
        }

        float jitterLerp = 1.0f - (float) Math.pow(1.0f - IDLE_BALANCE_JITTER_RAMP, dt * 20.0f);
        idleJitterLeft = class_3532.method_16439(jitterLerp, idleJitterLeft, idleJitterLeftTarget);
        idleJitterRight = class_3532.method_16439(jitterLerp, idleJitterRight, idleJitterRightTarget);
    }

    /**
     * Spring for the sneak reaction. While sneaking it rests at -0.12. Damping 14 against
     * stiffness 22 gives a ratio near 1.49, so it settles without overshoot apart from the kick.
     */
    private static final class SneakSpringState {
        private static final float TARGET_DEPTH = -0.12f;
        private static final float DOWN_STIFFNESS = 22.0f;
        private static final float UP_STIFFNESS = 22.0f;
        private static final float DAMPING = 14.0f;
        private static final float DOWN_IMPULSE = -0.40f;
        private static final float UP_IMPULSE = 1.00f;

        private float value;
        private float velocity;
        private boolean sneaking;

        void setSneaking(boolean sneaking) {
            // Returning on no change means the impulse fires once per transition, not on every
            // frame the key is held.
            if (this.sneaking == sneaking) return;
            this.sneaking = sneaking;
            // Going down kicks by -0.4 and coming back up by +1.0, so the rise has a visible pop
            // while the drop is softer.
            this.velocity += sneaking ? DOWN_IMPULSE : UP_IMPULSE;
        }

        void tick(float dt) {
            float target = sneaking ? TARGET_DEPTH : 0.0f;
            float stiffness = sneaking ? DOWN_STIFFNESS : UP_STIFFNESS;
            float accel = (stiffness * (target - value)) - (DAMPING * velocity);
            velocity += accel * dt;
            value += velocity * dt;

            // The snap only applies when not sneaking, because while sneaking the spring rests at
            // -0.12 rather than zero.
            if (!sneaking && Math.abs(value) < 0.0001f && Math.abs(velocity) < 0.0001f) {
                value = 0f;
                velocity = 0f;
            }
        }

        float offset() {
            return value;
        }
    }
}
