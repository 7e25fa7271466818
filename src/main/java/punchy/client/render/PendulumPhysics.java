package punchy.client.render;

import java.util.EnumMap;

import net.minecraft.class_1306;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_746;
import net.minecraft.class_7833;

import org.joml.Vector3f;

import punchy.client.state.MovementStateMachine;

/**
 * Tool pendulum physics solver.
 * Responsibilities:
 * - Track camera pitch/yaw deltas
 * - Track smoothed player motion (walk/jump/impact/shield) and convert it to swing force
 * - Simulate a spring-damper pendulum model (spring + gravity + damping)
 * - Apply the pendulum rotation to an in-hand pose stack
 */
public class PendulumPhysics {
	/** Singleton instance shared across first-person tool rendering. */
	private static final PendulumPhysics INSTANCE = new PendulumPhysics();

	/** Base pendulum rotation limit in degrees (symmetric up/down when per-axis limits are absent). */
	public static float PENDULUM_LIMIT_DEG = 55f;

	/** Default global pendulum force multiplier. */
	public static float PENDULUM_FORCE = 0.75f;

	/** Default global pendulum response speed (time constant scale). */
	public static float PENDULUM_SPEED = 16f;

	/** Default global camera rotation influence multiplier. */
	public static float PENDULUM_CAMERA_SENS = 0.3f;

	/** Default global gravity force multiplier for spring restoration. */
	public static float PENDULUM_GRAVITY = 25f;

	/** Default global player-motion influence multiplier. */
	public static float PENDULUM_MOTION_SENS = 0.2f;

	/**
	 * NaN means no sample yet. updateFrame seeds from the first sample so the first delta is zero
	 * rather than a jump from 0.
	 */
	private float lastYaw = Float.NaN;
	private float lastPitch = Float.NaN;
	/**
	 * Set at construction and never reset, so the first frame after a gap measures a long dt,
	 * which the 0.1 s clamp bounds.
	 */
	private long lastUpdateTime = System.nanoTime();
	private float frameDt;
	private float frameYawDelta;
	private float framePitchDelta;
	private float framePitch;
	private float frameWalkSpeed;
	private float frameWalkPos;
	private boolean frameValid;
	private long frameId;

	/**
	 * One solver per arm, so each arm keeps its own swing while sharing the same frame inputs.
	 */
	private final EnumMap<class_1306, State> states = new EnumMap<>(class_1306.class);
	/**
	 * Runtime solver state for a specific arm.
	 * Motion values are sampled from MovementStateMachine and transformed into acceleration inputs.
	 */
	private static final class State {
		/** Multipliers that shape how each player motion channel drives pendulum acceleration. */
        private static final float WALK_TO_YAW = 18f;
        /** Multipliers that shape how each player motion channel drives pendulum acceleration. */
        private static final float WALK_TO_PITCH = 16f;
        /** Multipliers that shape how each player motion channel drives pendulum acceleration. */
        private static final float WALK_BOB_TO_YAW = 12f;
        /** Multipliers that shape how each player motion channel drives pendulum acceleration. */
        private static final float JUMP_TO_PITCH = 36f;
        /** Multipliers that shape how each player motion channel drives pendulum acceleration. */
        private static final float IMPACT_TO_PITCH = 42f;
        /** Multipliers that shape how each player motion channel drives pendulum acceleration. */
        private static final float SHIELD_TO_PITCH = 30f;

		/** Current solver rotation values for final render output. */
        float angleX;
		/** Current solver rotation values for final render output. */
        float angleZ;
		/** Previous frame rotation values used for interpolation and edge detection. */
        float prevAngleX;
		/** Previous frame rotation values used for interpolation and edge detection. */
        float prevAngleZ;
		/** Solver velocity values integrated each frame to produce pendulum motion. */
        float velocityX;
		/** Solver velocity values integrated each frame to produce pendulum motion. */
        float velocityZ;

		/** Last sampled movement channels, kept for frame-to-frame delta extraction. */
        float lastOffsetX;
		/** Last sampled movement channels, kept for frame-to-frame delta extraction. */
        float lastOffsetZ;
		/** Last sampled movement channels, kept for frame-to-frame delta extraction. */
        float lastJumpValue;
		/** Last sampled movement channels, kept for frame-to-frame delta extraction. */
        float lastImpactValue;
		/** Last sampled movement channels, kept for frame-to-frame delta extraction. */
        float lastShieldImpactValue;

		/** Whether the motion history has been seeded. */
        boolean motionInitialized;
        boolean hitLimitX;
        boolean hitLimitZ;

		/** Guard value preventing double updates when multiple render paths call apply in one frame. */
        long lastFrameId = -1L;

		/**
		 * Key flow: reads the movement state and turns it into physical torque.
		 * Core simulation step.
		 * 1) Convert camera/player movement samples into force input.
		 * 2) Run spring-damping integration with gravity bias.
		 * 3) Enforce optional per-axis limits and settle tiny oscillations to zero.
		 */
        void update(float dt, float yawDeltaDeg, float pitchDeltaDeg, float playerPitchDeg, float walkSpeed, float walkPos, ResolvedSettings settings) {
			// At a limit, velocity flips and is scaled by rebound * limitDamp, e.g. 100 becomes
			// -100 * 0.10 * 0.25 = -2.5. settleEps is the snap-to-zero threshold for both angle
			// and velocity.
			final float rebound = 0.10f;
			final float limitDamp = 0.25f;
			final float dampingBase = 2.2f;
			final float settleEps = 0.00025f;
			// Keep previous angles for interpolation in render phase.
			prevAngleX = angleX;
			prevAngleZ = angleZ;

			// Camera input is converted to force contribution.
            float inputYaw = -yawDeltaDeg * settings.cameraSens;
            float inputPitch = -pitchDeltaDeg * settings.cameraSens;
            // At the default force 0.75, inertia is 15. A 2 degree yaw delta with cameraSens 0.3
            // adds -0.6 * 15 * 5 = -45 to velocityZ, while the same pitch delta adds only -9 to
            // velocityX.
            float inertia = settings.force * 20f;
            velocityZ += inputYaw * inertia * 5f;
            velocityX += inputPitch * inertia;

            MovementStateMachine movement = MovementStateMachine.get();
            // With motionSens 0 the baselines are not refreshed, so enabling it again yields one
            // delta spanning the whole pause.
            if (movement != null && settings.motionSens != 0.0f) {
                float offsetX = movement.getOffsetX();
                float offsetZ = movement.getOffsetZ();
                float jumpValue = movement.getJumpValue();
                float impactValue = movement.getImpactValue();
                float shieldImpactValue = movement.getShieldImpactValue();

				// First valid sample seeds baseline state.
                if (!motionInitialized) {
                    lastOffsetX = offsetX;
                    lastOffsetZ = offsetZ;
                    lastJumpValue = jumpValue;
                    lastImpactValue = impactValue;
                    lastShieldImpactValue = shieldImpactValue;
                    motionInitialized = true;
                }

				// Delta-form converts discrete motion channels into directional swing impulses.
                float deltaOffsetX = offsetX - lastOffsetX;
                float deltaOffsetZ = offsetZ - lastOffsetZ;
                float deltaJump = jumpValue - lastJumpValue;
                float deltaImpact = impactValue - lastImpactValue;
                float deltaShield = shieldImpactValue - lastShieldImpactValue;

                lastOffsetX = offsetX;
                lastOffsetZ = offsetZ;
                lastJumpValue = jumpValue;
                lastImpactValue = impactValue;
                lastShieldImpactValue = shieldImpactValue;

                // Walk offsets become per-second rates by dividing by dt. A dt at or below 0.0001
                // s zeroes them instead. Jump, impact and shield deltas are used raw.
                float invDt = dt > 0.0001f ? (1.0f / dt) : 0.0f;
                float walkYawVelocity = deltaOffsetX * invDt;
                float walkPitchVelocity = deltaOffsetZ * invDt;
                float motionYaw = walkYawVelocity * WALK_TO_YAW;
                float motionPitch = walkPitchVelocity * WALK_TO_PITCH
                    + deltaJump * JUMP_TO_PITCH
                    + deltaImpact * IMPACT_TO_PITCH
                    + deltaShield * SHIELD_TO_PITCH;

                // Layer extra sinusoidal bob while walking for stable rhythm.
                if (walkSpeed > 0.01f) {
                    // The bob adds walkSpeed * 12 * sin(walkPos * 1.1) to the yaw drive, so it
                    // scales with speed.
                    float walkBob = (float) Math.sin(walkPos * 1.1f) * walkSpeed;
                    motionYaw += walkBob * WALK_BOB_TO_YAW;
                }

                velocityZ += motionYaw * settings.motionSens;
                velocityX += motionPitch * settings.motionSens;
            }

			// Optional asymmetric clamp reference (up/down can differ).
            float targetPitch = playerPitchDeg;
            // A non-positive side borrows the other side's limit. If both are non-positive, target
            // pitch is unclamped and the angle clamp below is skipped.
            if (settings.limitDegUp > 0.0f || settings.limitDegDown > 0.0f) {
                float up = settings.limitDegUp > 0.0f ? settings.limitDegUp : settings.limitDegDown;
                float down = settings.limitDegDown > 0.0f ? settings.limitDegDown : settings.limitDegUp;
                targetPitch = class_3532.method_15363(targetPitch, -down, up);
            }
			// The spring pulls angleX toward the player's pitch and angleZ toward 0. Z uses 60% of
			// gravity, which is 15 at the default 25.
			float accelX = (targetPitch - angleX) * settings.gravity;
            float accelZ = (-angleZ * (settings.gravity * 0.6f));
            // Damping scales inversely with speed.
            float damping = dampingBase / Math.max(settings.speed, 0.001f);
            velocityX += (accelX - velocityX * damping) * dt;
            velocityZ += (accelZ - velocityZ * damping) * dt;
			// Exponential velocity decay adds framerate-independent damping.
			float velocityDecay = (float) Math.exp(-damping * dt);
			velocityX *= velocityDecay;
			velocityZ *= velocityDecay;
            // Semi-implicit Euler: the angle advances with the velocity already updated this step.
            angleX += velocityX * dt;
            angleZ += velocityZ * dt;

			// Resolve and clamp solved angles back to authored limits.
            if (settings.limitDegUp > 0.0f || settings.limitDegDown > 0.0f) {
                float limitUp = settings.limitDegUp > 0.0f ? settings.limitDegUp : settings.limitDegDown;
                float limitDown = settings.limitDegDown > 0.0f ? settings.limitDegDown : settings.limitDegUp;
                // Roll uses the larger pitch limit, symmetric around 0.
                float limitZ = Math.max(limitUp, limitDown);

                // Rebound happens only when the previous angle was strictly inside. An angle
                // already resting on the limit is held there and its velocity is left unchanged.
                boolean wasInsideLimitX = prevAngleX > -limitDown && prevAngleX < limitUp;
                boolean wasInsideLimitZ = Math.abs(prevAngleZ) < limitZ;
                if (angleX > limitUp) {
                    angleX = limitUp;
					if (wasInsideLimitX && velocityX > 0.0f) {
						velocityX = -velocityX * rebound;
						velocityX *= limitDamp;
					}
                } else if (angleX < -limitDown) {
                    angleX = -limitDown;
					if (wasInsideLimitX && velocityX < 0.0f) {
						velocityX = -velocityX * rebound;
						velocityX *= limitDamp;
					}
                }
                if (angleZ > limitZ) {
                    angleZ = limitZ;
					if (wasInsideLimitZ && velocityZ > 0.0f) {
						velocityZ = -velocityZ * rebound;
						velocityZ *= limitDamp;
					}
                } else if (angleZ < -limitZ) {
                    angleZ = -limitZ;
					if (wasInsideLimitZ && velocityZ < 0.0f) {
						velocityZ = -velocityZ * rebound;
						velocityZ *= limitDamp;
					}
                }
            }

			// Settle near-equilibrium states to eliminate endless micro-jitter.
            if (Math.abs(angleX) < settleEps && Math.abs(velocityX) < settleEps) {
                angleX = 0.0f;
                velocityX = 0.0f;
            }
            if (Math.abs(angleZ) < settleEps && Math.abs(velocityZ) < settleEps) {
                angleZ = 0.0f;
                velocityZ = 0.0f;
            }
        }
	}

	/** Look up the shared instance. */
	public static PendulumPhysics get() {
		return INSTANCE;
	}

	/**
	 * Sample frame-level inputs once and cache deltas/state for all hand solvers this frame.
	 * This avoids recomputing camera deltas per arm.
	 */
	public void updateFrame(class_746 player, float partialTicks) {
		// A null player drops all history and per-arm states. applyTo does nothing until a later
		// call with a player sets frameValid again.
		if (player == null) {
			reset();
			return;
		}

		long now = System.nanoTime();
		float dt = (now - lastUpdateTime) / 1_000_000_000f;
		lastUpdateTime = now;
		// A zero or negative dt returns before frameId advances, so applyTo reuses the previous
		// solve.
		if (dt <= 0f) {
			return;
		}
		// Clamp large frame hitches to prevent solver explosion.
		if (dt > 0.1f) {
			dt = 0.1f;
		}

		// Interpolated camera samples align physics drive with partial-tick rendering.
		float yaw = player.method_5705(partialTicks);
		float pitch = player.method_5695(partialTicks);

		// Use previous frame sample to derive per-frame rotational deltas.
		if (Float.isNaN(lastYaw)) {
			lastYaw = yaw;
		}
		if (Float.isNaN(lastPitch)) {
			lastPitch = pitch;
		}
		float yawDelta = class_3532.method_15393(yaw - lastYaw);
		float pitchDelta = pitch - lastPitch;
		lastYaw = yaw;
		lastPitch = pitch;

		frameWalkSpeed = player.field_42108.method_48566();
		frameWalkPos = player.field_42108.method_48569();

		// Cache frame deltas globally; per-hand states consume them in applyTo().
		frameDt = dt;
		frameYawDelta = yawDelta;
		framePitchDelta = pitchDelta;
		framePitch = pitch;
		frameValid = true;
		// Each arm's State compares against this to detect a new frame. reset sets it to 0 and new
		// States start at -1, so the first applyTo always integrates.
		frameId = frameId + 1L;
	}

	/**
	 * Inject pendulum rotation onto the provided transform.
	 * Applies optional per-axis rotation suppression and near-zero rotation shortcut.
	 */
	public void applyTo(class_4587 poseStack, ToolTuning.PhysicsMode mode, Vector3f pivot,
			ToolTuning.PhysicsSettings overrides, class_1306 arm, float partialTicks) {
		if (poseStack == null || mode == null || mode == ToolTuning.PhysicsMode.NONE) {
			return;
		}
		if (!frameValid || arm == null) {
			return;
		}

		ResolvedSettings settings = resolveSettings(overrides);
		// The integration uses the settings of the first call for that arm in a frame. Later calls
		// in the same frame only change mode and invert handling.
		State state = states.computeIfAbsent(arm, key -> new State());
		// Per-hand cache prevents double-integrating when this method is called twice per frame.
		if (state.lastFrameId != frameId) {
			state.update(frameDt, frameYawDelta, framePitchDelta, framePitch, frameWalkSpeed, frameWalkPos, settings);
			state.lastFrameId = frameId;
		}
		// The solver steps once per frame, so this frame's solve is shown as it is.
		float rotX = state.angleX;
		float rotZ = state.angleZ;

		// Mode filter: forward-only mode suppresses Z-roll response.
		if (mode == ToolTuning.PhysicsMode.FORWARD_PENDULUM) {
			rotZ = 0f;
		}

		// Inversion runs after the forward-only filter, so a zeroed Z stays zero.
		if (settings.invert) {
			rotX = -rotX;
			rotZ = -rotZ;
		}

		// Skip transform overhead when both solved axes are effectively identity.
		if (Math.abs(rotX) < 0.001f && Math.abs(rotZ) < 0.001f) {
			return;
		}

		// Null-safe pivot unpacking: a missing pivot falls back to zero offset.
		float pivotX = pivot != null ? pivot.x : 0.0f;
		float pivotY = pivot != null ? pivot.y : 0.0f;
		float pivotZ = pivot != null ? pivot.z : 0.0f;

		// Skip pivot translation pair when no axis has configured offset.
		if (pivotX != 0.0f || pivotY != 0.0f || pivotZ != 0.0f) {
			poseStack.method_46416(pivotX, pivotY, pivotZ);
		}
		// Apply Z first then X.
		if (rotZ != 0.0f) {
			poseStack.method_22907(class_7833.field_40718.rotationDegrees(rotZ));
		}
		if (rotX != 0.0f) {
			poseStack.method_22907(class_7833.field_40714.rotationDegrees(rotX));
		}
		if (pivotX != 0.0f || pivotY != 0.0f || pivotZ != 0.0f) {
			poseStack.method_46416(-pivotX, -pivotY, -pivotZ);
		}
	}

	/** Clamps a value to the range [-limit, limit]. */
	private static float clampAngle(float value, float limit) {
		if (value > limit) {
			return limit;
		}
		if (value < -limit) {
			return -limit;
		}
		return value;
	}

	/** Reset camera delta history and transient frame cache when solver inputs become invalid. */
	private void reset() {
		lastYaw = Float.NaN;
		lastPitch = Float.NaN;
		frameValid = false;
		frameId = 0L;
		states.clear();
	}

	private static ResolvedSettings resolveSettings(ToolTuning.PhysicsSettings overrides) {
		// Built fresh each call from the public static defaults, so edits to the PENDULUM_* fields
		// take effect on the next solve.
		ResolvedSettings settings = new ResolvedSettings();
		settings.limitDeg = PENDULUM_LIMIT_DEG;
		settings.limitDegUp = PENDULUM_LIMIT_DEG;
		settings.limitDegDown = PENDULUM_LIMIT_DEG;
		settings.force = PENDULUM_FORCE;
		settings.speed = PENDULUM_SPEED;
		settings.cameraSens = PENDULUM_CAMERA_SENS;
		settings.gravity = PENDULUM_GRAVITY;
		settings.motionSens = PENDULUM_MOTION_SENS;
		settings.invert = false;

		boolean hasUpDown = false;
		if (overrides != null) {
			if (overrides.limitDeg != null) {
				settings.limitDeg = overrides.limitDeg;
				// The general limit is the default of each side that has no limit of its own.
				if (settings.limitDeg > 0.0f) {
					settings.limitDegUp = settings.limitDeg;
					settings.limitDegDown = settings.limitDeg;
				}
			}
			if (overrides.limitDegUp != null) {
				settings.limitDegUp = overrides.limitDegUp;
				hasUpDown = true;
			}
			if (overrides.limitDegDown != null) {
				settings.limitDegDown = overrides.limitDegDown;
				hasUpDown = true;
			}
			if (overrides.force != null) {
				settings.force = overrides.force;
			}
			if (overrides.speed != null) {
				settings.speed = overrides.speed;
			}
			if (overrides.cameraSens != null) {
				settings.cameraSens = overrides.cameraSens;
			}
			if (overrides.gravity != null) {
				settings.gravity = overrides.gravity;
			}
			if (overrides.motionSens != null) {
				settings.motionSens = overrides.motionSens;
			}
			if (overrides.invert != null) {
				settings.invert = overrides.invert;
			}
		}

		// If only global limitDeg is set, mirror it into symmetric up/down limits.
		if (!hasUpDown && settings.limitDeg > 0.0f) {
			settings.limitDegUp = settings.limitDeg;
			settings.limitDegDown = settings.limitDeg;
		}
		return settings;
	}

	/** Per-frame resolved tuning values after global defaults and override merge. */
	private static final class ResolvedSettings {
		float limitDeg;
		float limitDegUp;
		float limitDegDown;
		float force;
		float speed;
		float cameraSens;
		float gravity;
		float motionSens;
		boolean invert;
	}
}
