/*
 * Drives the swim-layer animation handler from the local player's water contact, movement keys and
 * fall state, picking one overlay per tick: a falling-into-water loop, a dry-out one-shot, a swim
 * loop or a walk-on-water loop. tick runs the steps in a fixed order: reconcile the pose layer's
 * arm, update the falling clip, try the dry-out, then choose between swimming and wading. The
 * boolean fields record which overlay this object started, so each branch stops only what it owns.
 * Arm choice defers to the pose layer, giving the overlay the opposite arm when the pose uses one
 * arm and none when it uses both.
 */
package punchy.client.state;

import net.minecraft.class_1306;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3486;
import net.minecraft.class_5819;
import net.minecraft.class_746;

import org.joml.Matrix4f;
import org.joml.Vector3f;

import punchy.client.animation.PunchyAnimationManager;
import punchy.client.animation.data.AnimationClip;
import punchy.client.render.PunchyArmRenderer;

public class SwimmingStateMachine {
    /**
     * A fall only starts the falling clip when water lies at least this many blocks below the
     * player's block position.
     */
    private static final int MIN_FALL_HEIGHT_BLOCKS = 5;
    /**
     * findWaterDistanceBelow checks this many blocks plus one (offsets 0 through 64 inclusive)
     * before giving up.
     */
    private static final int MAX_WATER_SCAN_BLOCKS = 64;
    /**
     * Both the cap on waterContactTicks and the contact needed to arm a dry-out, so leaving water
     * after 80 or more consecutive ticks qualifies.
     */
    private static final int DRY_OUT_MIN_WATER_TICKS = 80;

    private boolean wasSwimming;
    private boolean wasFallingInWater;
    private boolean wasWalkingOnWater;
    /**
     * Set by handleFallingInWater on the tick the falling clip ends so that swim or wade does not
     * start in the same tick; cleared at the top of each tick.
     */
    private boolean suppressSwimThisTick;
    /**
     * The single arm last given to the swim clip, or null for both arms; compared in playOverlay
     * to detect an arm switch.
     */
    private class_1306 lastSwimArm;
    /**
     * The pose-layer arm currently being skipped on the swim layer, kept so it can be blended back
     * in once that arm is free.
     */
    private class_1306 suppressedMainArm;
    private boolean wasDryingOut;
    private boolean wasTouchingWater;
    /**
     * Armed when the player leaves water after long contact, then consumed once they are on the
     * ground or a solid block.
     */
    private boolean pendingDryOut;
    private int waterContactTicks;

    /**
     * Returns without doing anything until a local player exists.
     */
    public void tick(class_310 client) {
        if (client == null || client.field_1724 == null) {
            return;
        }

        // Runs before the suppress flag is reset so the pose layer's arm is skipped or restored
        // before any overlay decision this tick.
        suppressSwimArmForMainAnimation();
        suppressSwimThisTick = false;
        boolean isSubmerged = client.field_1724.method_5869();
        boolean isTouchingWater = client.field_1724.method_5799();
        boolean onGround = client.field_1724.method_24828();
        boolean forward = client.field_1690 != null && client.field_1690.field_1894.method_1434();
        boolean left = client.field_1690 != null && client.field_1690.field_1913.method_1434();
        boolean right = client.field_1690 != null && client.field_1690.field_1849.method_1434();
        // When this value is non-zero it overrides the strafe keys: positive means left only,
        // negative means right only, so both can never be true at once from it.
        float sideways = client.field_1724.field_6212;
        if (Math.abs(sideways) > 0.001f) {
            left = sideways > 0.0f;
            right = sideways < 0.0f;
        }
        boolean anyKey = forward || left || right;
        // Broader than isTouchingWater: also true when submerged or when water fills the feet
        // block, which is what the dry-out timer counts.
        boolean touchingWater = isTouchingWater(client);
        boolean deepWater = isSubmerged && isDeepWaterForSwim(client);

        // Runs before the dry-out so a falling clip ending this tick can set suppressSwimThisTick.
        handleFallingInWater(client, isTouchingWater, onGround);
        // A dry-out that starts this tick takes the handler for the whole tick, so swim and wade
        // logic is skipped.
        if (handleDryOut(client, touchingWater, onGround)) {
            wasTouchingWater = touchingWater;
            return;
        }

        if (isSubmerged) {
            if (wasWalkingOnWater) {
                stopWalkOnWater();
                wasWalkingOnWater = false;
                lastSwimArm = null;
            }
            // Submerged but not in deep water, with no movement key held, stops the swim clip; in
            // deep water the swim keeps playing with no key held.
            if (!anyKey && !deepWater) {
                if (wasSwimming) {
                    stopSwim();
                    wasSwimming = false;
                    lastSwimArm = null;
                }
                return;
            }
            if (suppressSwimThisTick) {
                return;
            }
            // Dual-handed swim is allowed only for forward input or both strafe directions; see
            // playOverlay.
            boolean started = playOverlay(PunchyAnimationManager.SWIMING_CLIP, forward, left, right,
                    false);
            if (started) {
                wasSwimming = true;
            }
            return;
        }

        if (wasSwimming) {
            stopSwim();
            wasSwimming = false;
            lastSwimArm = null;
        }

        // isSubmerged is always false here, so this only tests whether the player is out of water
        // and ends any wade.
        if (!isTouchingWater || isSubmerged) {
            if (wasWalkingOnWater) {
                stopWalkOnWater();
                wasWalkingOnWater = false;
                lastSwimArm = null;
            }
            return;
        }

        if (suppressSwimThisTick) {
            return;
        }
        if (!isShallowWater(client)) {
            if (wasWalkingOnWater) {
                stopWalkOnWater();
                wasWalkingOnWater = false;
                lastSwimArm = null;
            }
            return;
        }
        // With no key held the wade clip is frozen at its start, holding a still pose instead of
        // looping.
        boolean started = playOverlay(PunchyAnimationManager.WALK_ON_WATER_CLIP, forward, left, right,
                !anyKey);
        if (started) {
            wasWalkingOnWater = true;
        }
        wasTouchingWater = touchingWater;
    }

    /**
     * Configures the swim handler for a looping overlay and starts the clip only if it is not
     * already playing, so calling this every tick keeps the clip running without restarting it.
     * Returns false when the clip is missing or when the pose layer is dual-handed; in that case
     * any swim or wade this object owns is stopped without clearing.
     */
    private boolean playOverlay(AnimationClip clip, boolean forward,
            boolean left, boolean right, boolean freezeAtStart) {
        if (clip == null) {
            return false;
        }
        PunchyAnimationManager.SWIM_HANDLER.setLoopSpeedParams(1.0f, 0.0f);
        class_1306 mainArm = resolveMainArm();
        boolean isWalkOnWater = clip == PunchyAnimationManager.WALK_ON_WATER_CLIP;
        boolean allowDualHanded = isWalkOnWater || forward || (left && right);
        // Dual-handed effects are ignored whenever the input does not allow them or the pose layer
        // already holds one arm.
        PunchyAnimationManager.SWIM_HANDLER.setIgnoreDualHanded(!allowDualHanded || mainArm != null);
        if (mainArm == null && isMainDualHanded()) {
            if (wasSwimming) {
                stopSwimWithoutClear();
                wasSwimming = false;
                lastSwimArm = null;
            }
            if (wasWalkingOnWater) {
                stopWalkOnWaterWithoutClear();
                wasWalkingOnWater = false;
                lastSwimArm = null;
            }
            return false;
        }
        // When the same clip is already playing, its current time is used to query the dual_handed
        // effect; otherwise time zero is queried.
        float clipTime = 0.0f;
        if (PunchyAnimationManager.SWIM_HANDLER.isPlaying()
                && PunchyAnimationManager.SWIM_HANDLER.getCurrentClip() == clip) {
            clipTime = PunchyAnimationManager.SWIM_HANDLER.getCurrentTime();
        }
        boolean dualHanded = allowDualHanded && clip.isEffectActive("dual_handed", clipTime);
        class_1306 arm;
        // The pose layer owns mainArm, so the overlay takes the other arm and is never
        // dual-handed.
        if (mainArm != null) {
            dualHanded = false;
            arm = opposite(mainArm);
        } else {
            if (!dualHanded && !isWalkOnWater) {
                arm = resolveSwimArm(forward, left, right, mainArm);
            } else {
                arm = null;
            }
            // On the first switch from both arms to one, the other arm is cleared from the swim
            // layer; on a switch from one arm to the other, the previously used arm is cleared.
            // For example, strafing left after swimming forward assigns field_6183 and clears
            // field_6182.
            if (!dualHanded && !isWalkOnWater) {
                if (lastSwimArm == null && arm != null) {
                    class_1306 clearArm = opposite(arm);
                    if (clearArm == mainArm) {
                        PunchyAnimationManager.SWIM_HANDLER.requestSkipArm(clearArm);
                    } else {
                        PunchyAnimationManager.SWIM_HANDLER.requestClearArm(clearArm);
                    }
                } else if (lastSwimArm != null && arm != null && lastSwimArm != arm) {
                    if (lastSwimArm == mainArm) {
                        PunchyAnimationManager.SWIM_HANDLER.requestSkipArm(lastSwimArm);
                    } else {
                        PunchyAnimationManager.SWIM_HANDLER.requestClearArm(lastSwimArm);
                    }
                }
            }
        }
        // Walk-on-water never records an arm, so later swims start from the both-arms case.
        lastSwimArm = isWalkOnWater ? null : arm;
        PunchyAnimationManager.SWIM_HANDLER.setActiveArm(arm);
        PunchyAnimationManager.SWIM_HANDLER.setLooping(true);
        PunchyAnimationManager.SWIM_HANDLER.setFrozen(freezeAtStart);

        float speedMultiplier = PunchyAnimationManager.clipSpeedMultiplier(clip);
        if (!PunchyAnimationManager.SWIM_HANDLER.isPlaying()
                || PunchyAnimationManager.SWIM_HANDLER.getCurrentClip() != clip) {
            PunchyAnimationManager.SWIM_HANDLER.play(clip, speedMultiplier, false, false);
        }
        return true;
    }

    /**
     * The falling clip loops while the player drops toward water, stops on landing and hands over
     * to swim or wade on the following tick. A running main pose animation stops it at once and
     * keeps it from starting.
     */
    private void handleFallingInWater(class_310 client, boolean touchingWater,
            boolean onGround) {
        AnimationClip clip = PunchyAnimationManager.FALLING_IN_WATER_CLIP;
        if (clip == null) {
            wasFallingInWater = false;
            return;
        }
        if (isMainAnimationActive()) {
            if (wasFallingInWater) {
                stopFallingInWaterWithoutClear();
                wasFallingInWater = false;
                lastSwimArm = null;
            }
            return;
        }
        if (wasFallingInWater) {
            // Any water contact, ground contact or vertical velocity of -0.02 or more ends the
            // fall.
            if (touchingWater || onGround || client.field_1724.method_18798().field_1351 >= -0.02) {
                stopFallingInWater();
                suppressSwimThisTick = true;
                wasFallingInWater = false;
                lastSwimArm = null;
            }
            return;
        }
        if (touchingWater) {
            return;
        }
        if (!shouldStartFallingInWater(client)) {
            return;
        }
        // The falling clip does not take over while another clip is playing on the swim handler.
        if (PunchyAnimationManager.SWIM_HANDLER.isPlaying()
                && PunchyAnimationManager.SWIM_HANDLER.getCurrentClip() != clip) {
            return;
        }
        PunchyAnimationManager.SWIM_HANDLER.setActiveArm(null);
        PunchyAnimationManager.SWIM_HANDLER.setLooping(true);
        float speedMultiplier = PunchyAnimationManager.clipSpeedMultiplier(clip);
        if (!PunchyAnimationManager.SWIM_HANDLER.isPlaying()
                || PunchyAnimationManager.SWIM_HANDLER.getCurrentClip() != clip) {
            PunchyAnimationManager.SWIM_HANDLER.play(clip, speedMultiplier, false, false);
        }
        wasFallingInWater = true;
    }

    /**
     * Both stop helpers for the falling clip do nothing while the dry-out clip plays, so ending a
     * fall cannot cut a dry-out short.
     */
    private void stopFallingInWater() {
        if (isDryOutActive()) {
            return;
        }
        PunchyAnimationManager.SWIM_HANDLER.setLooping(false);
        PunchyAnimationManager.SWIM_HANDLER.stopImmediateWithBlendOut();
    }

    private void stopFallingInWaterWithoutClear() {
        if (isDryOutActive()) {
            return;
        }
        PunchyAnimationManager.SWIM_HANDLER.setLooping(false);
        PunchyAnimationManager.SWIM_HANDLER.stopWithoutClear();
    }

    /**
     * Counts consecutive water-contact ticks and returns true only on the tick a dry-out clip is
     * started. For example, after 80 ticks in water the counter reads 80; on the first dry tick
     * prev is 80 and the player just left water, so a dry-out is armed and played once they stand
     * on ground. After 79 ticks it is not armed.
     */
    private boolean handleDryOut(class_310 client, boolean touchingWater, boolean onGround) {
        AnimationClip clip = PunchyAnimationManager.DRY_OUT_CLIP;
        if (clip == null) {
            wasDryingOut = false;
            wasTouchingWater = touchingWater;
            // Without a clip the counter still runs, uncapped, so tick's wasTouchingWater
            // bookkeeping stays consistent.
            waterContactTicks = touchingWater ? waterContactTicks + 1 : 0;
            return false;
        }

        int prevWaterTicks = waterContactTicks;
        if (touchingWater) {
            // Capped so that long stays in water cannot overflow the counter.
            waterContactTicks = Math.min(DRY_OUT_MIN_WATER_TICKS, waterContactTicks + 1);
        } else {
            waterContactTicks = 0;
        }

        boolean leftWaterThisTick = wasTouchingWater && !touchingWater;
        wasTouchingWater = touchingWater;
        if (touchingWater) {
            pendingDryOut = false;
        } else if (leftWaterThisTick && prevWaterTicks >= DRY_OUT_MIN_WATER_TICKS) {
            pendingDryOut = true;
        } else if (leftWaterThisTick) {
            pendingDryOut = false;
        }

        // A running main pose animation stops an active dry-out and defers a pending one;
        // pendingDryOut is kept, so it can still fire once the pose ends if the player is still
        // out of water.
        if (isMainAnimationActive()) {
            if (wasDryingOut) {
                stopDryOutWithoutClear();
                wasDryingOut = false;
            }
            return false;
        }

        // isStandingOnSolid covers cases where the ground flag lags, such as stepping onto a solid
        // block from the water's edge.
        if (pendingDryOut && (onGround || isStandingOnSolid(client))) {
            if (wasSwimming) {
                stopSwimWithoutClear();
                wasSwimming = false;
                lastSwimArm = null;
            }
            if (wasWalkingOnWater) {
                stopWalkOnWaterWithoutClear();
                wasWalkingOnWater = false;
                lastSwimArm = null;
            }
            // Any other clip still on the handler is stopped first so the dry-out plays alone on
            // both arms.
            if (PunchyAnimationManager.SWIM_HANDLER.isPlaying()
                    && PunchyAnimationManager.SWIM_HANDLER.getCurrentClip() != clip) {
                PunchyAnimationManager.SWIM_HANDLER.stopWithoutClear();
            }
            PunchyAnimationManager.SWIM_HANDLER.setActiveArm(null);
            PunchyAnimationManager.SWIM_HANDLER.setLooping(false);
            PunchyAnimationManager.SWIM_HANDLER.setFrozen(false);
            float speedMultiplier = PunchyAnimationManager.clipSpeedMultiplier(clip);
            spawnDryOutSplash(client);
            PunchyAnimationManager.SWIM_HANDLER.play(clip, speedMultiplier, false, false);
            wasDryingOut = true;
            pendingDryOut = false;
            return true;
        }

        // Clears the flag once the one-shot clip has finished or been replaced.
        if (wasDryingOut && !isDryOutPlaying()) {
            wasDryingOut = false;
        }
        return false;
    }

    private boolean isDryOutPlaying() {
        return PunchyAnimationManager.SWIM_HANDLER.isPlaying()
                && PunchyAnimationManager.SWIM_HANDLER.getCurrentClip() == PunchyAnimationManager.DRY_OUT_CLIP;
    }

    /**
     * True only while airborne, out of water and falling faster than 0.02 per tick with water at
     * least MIN_FALL_HEIGHT_BLOCKS below.
     */
    private boolean shouldStartFallingInWater(class_310 client) {
        if (client.field_1724 == null) {
            return false;
        }
        if (client.field_1724.method_24828()) {
            return false;
        }
        if (client.field_1724.method_5799()) {
            return false;
        }
        if (client.field_1724.method_18798().field_1351 >= -0.02) {
            return false;
        }
        int waterDistance = findWaterDistanceBelow(client.field_1724.method_37908(), client.field_1724.method_24515());
        return waterDistance >= MIN_FALL_HEIGHT_BLOCKS;
    }

    // Returns -1 when a solid block comes first or no water is found within the scan range.
    private int findWaterDistanceBelow(class_1937 world, class_2338 start) {
        if (world == null || start == null) {
            return -1;
        }
        int startY = start.method_10264();
        class_2338.class_2339 cursor = new class_2338.class_2339(start.method_10263(), startY, start.method_10260());
        for (int i = 0; i <= MAX_WATER_SCAN_BLOCKS; i++) {
            int y = startY - i;
            cursor.method_33098(y);
            // Water is tested before solidity, so a waterlogged solid block counts as water.
            if (world.method_8316(cursor).method_15767(class_3486.field_15517)) {
                int waterSurfaceY = y + 1;
                return Math.max(0, startY - waterSurfaceY);
            }
            if (world.method_8320(cursor).method_51366()) {
                return -1;
            }
        }
        return -1;
    }

    /**
     * The swim and wade stop helpers blend the clip out; their WithoutClear variants stop it
     * without clearing. All four do nothing while the dry-out clip plays.
     */
    private void stopSwim() {
        if (isDryOutActive()) {
            return;
        }
        PunchyAnimationManager.SWIM_HANDLER.setLooping(false);
        PunchyAnimationManager.SWIM_HANDLER.stopImmediateWithBlendOut();
    }

    private void stopSwimWithoutClear() {
        if (isDryOutActive()) {
            return;
        }
        PunchyAnimationManager.SWIM_HANDLER.setLooping(false);
        PunchyAnimationManager.SWIM_HANDLER.stopWithoutClear();
    }

    /**
     * Unlike the other stop helpers, this one has no dry-out guard, since it is what stops the
     * dry-out.
     */
    private void stopDryOutWithoutClear() {
        PunchyAnimationManager.SWIM_HANDLER.setLooping(false);
        PunchyAnimationManager.SWIM_HANDLER.stopWithoutClear();
    }

    private void stopWalkOnWater() {
        if (isDryOutActive()) {
            return;
        }
        PunchyAnimationManager.SWIM_HANDLER.setLooping(false);
        PunchyAnimationManager.SWIM_HANDLER.stopImmediateWithBlendOut();
    }

    private void stopWalkOnWaterWithoutClear() {
        if (isDryOutActive()) {
            return;
        }
        PunchyAnimationManager.SWIM_HANDLER.setLooping(false);
        PunchyAnimationManager.SWIM_HANDLER.stopWithoutClear();
    }

    private boolean isDryOutActive() {
        return PunchyAnimationManager.SWIM_HANDLER.isPlaying()
                && PunchyAnimationManager.SWIM_HANDLER.getCurrentClip() == PunchyAnimationManager.DRY_OUT_CLIP;
    }

    // A single swim arm is only used for pure sideways strafing.
    private class_1306 resolveSwimArm(boolean forward, boolean left, boolean right,
            class_1306 mainArm) {
        if (mainArm != null) {
            return opposite(mainArm);
        }
        if (forward || (left && right)) {
            return null;
        }
        if (left) {
            return class_1306.field_6183;
        }
        if (right) {
            return class_1306.field_6182;
        }
        return null;
    }

    private boolean isMainAnimationActive() {
        return PunchyAnimationManager.POSE_HANDLER.isPlaying()
                && PunchyAnimationManager.POSE_HANDLER.getCurrentClip() != null;
    }

    /**
     * Dual-handed when the manager reports it, or when a pose clip plays with neither an active
     * arm nor a source arm.
     */
    private boolean isMainDualHanded() {
        if (!isMainAnimationActive()) {
            return false;
        }
        if (PunchyAnimationManager.isDualHandedActive()) {
            return true;
        }
        if (PunchyAnimationManager.POSE_HANDLER.getActiveArm() != null) {
            return false;
        }
        if (PunchyAnimationManager.getSourceArm() != null) {
            return false;
        }
        return PunchyAnimationManager.POSE_HANDLER.getActiveArm() == null;
    }

    /**
     * Returns the one arm the pose layer occupies, or null when no pose clip plays or it uses both
     * arms; the pose handler's active arm takes precedence over the source arm.
     */
    private class_1306 resolveMainArm() {
        if (!isMainAnimationActive()) {
            return null;
        }
        if (isMainDualHanded()) {
            return null;
        }
        class_1306 active = PunchyAnimationManager.POSE_HANDLER.getActiveArm();
        if (active != null) {
            return active;
        }
        return PunchyAnimationManager.getSourceArm();
    }

    /**
     * While swim or wade plays, skips the arm the pose layer occupies; when the pose releases that
     * arm, blends it back in once and forgets it.
     */
    private void suppressSwimArmForMainAnimation() {
        if (!PunchyAnimationManager.SWIM_HANDLER.isPlaying()) {
            suppressedMainArm = null;
            return;
        }
        AnimationClip clip = PunchyAnimationManager.SWIM_HANDLER.getCurrentClip();
        if (clip != PunchyAnimationManager.SWIMING_CLIP
                && clip != PunchyAnimationManager.WALK_ON_WATER_CLIP) {
            suppressedMainArm = null;
            return;
        }
        class_1306 mainArm = resolveMainArm();
        if (mainArm != null) {
            PunchyAnimationManager.SWIM_HANDLER.requestSkipArm(mainArm);
            suppressedMainArm = mainArm;
        } else if (suppressedMainArm != null) {
            PunchyAnimationManager.SWIM_HANDLER.requestBlendInArm(suppressedMainArm);
            suppressedMainArm = null;
        }
    }

    /**
     * Anything other than field_6182, null included, maps to field_6182.
     */
    private class_1306 opposite(class_1306 arm) {
        return arm == class_1306.field_6182 ? class_1306.field_6183 :
                class_1306.field_6182;
    }

    private boolean isTouchingWater(class_310 client) {
        if (client == null || client.field_1724 == null) {
            return false;
        }
        class_1937 world = client.field_1724.method_37908();
        class_2338 feet = client.field_1724.method_24515();
        // Checks the fluid at the feet block directly as well as the player's own water flags.
        boolean fluidAtFeet = world.method_8316(feet).method_15767(class_3486.field_15517);
        return client.field_1724.method_5799() || client.field_1724.method_5869() || fluidAtFeet;
    }

    /**
     * False when the feet block holds water, so stepping onto a submerged block does not count as
     * dry ground.
     */
    private boolean isStandingOnSolid(class_310 client) {
        if (client == null || client.field_1724 == null) {
            return false;
        }
        class_1937 world = client.field_1724.method_37908();
        class_2338 feet = client.field_1724.method_24515();
        if (world.method_8316(feet).method_15767(class_3486.field_15517)) {
            return false;
        }
        class_2338 below = feet.method_10074();
        return world.method_8320(below).method_51366();
    }

    /**
     * Five particles per arm value, offset around the arm position by up to half of 0.15 on each
     * axis and given a small random horizontal drift with upward speed between 0.10 and 0.15.
     */
    private void spawnDryOutSplash(class_310 client) {
        if (client == null || client.field_1724 == null || client.field_1687 == null) {
            return;
        }
        class_5819 random = client.field_1724.method_6051();
        for (class_1306 arm : class_1306.values()) {
            class_243 basePos = resolveArmSplashPos(client, arm);
            for (int i = 0; i < 5; i++) {
                double ox = (random.method_43058() - 0.5) * 0.15;
                double oy = (random.method_43058() - 0.5) * 0.15;
                double oz = (random.method_43058() - 0.5) * 0.15;
                double vx = (random.method_43058() - 0.5) * 0.05;
                double vy = 0.10 + random.method_43058() * 0.05;
                double vz = (random.method_43058() - 0.5) * 0.05;
                client.field_1687.method_8406(class_2398.field_11202, basePos.field_1352 + ox, basePos.field_1351 + oy,
                        basePos.field_1350 + oz, vx, vy, vz);
            }
        }
    }

    /**
     * The cached arm matrix places the origin at the arm; without one, the position is estimated
     * from the look direction.
     */
    private class_243 resolveArmSplashPos(class_310 client, class_1306 arm) {
        class_746 local = client.field_1724;
        Matrix4f armWorld =
                PunchyArmRenderer.getCachedArmWorld(
                local, arm);
        if (armWorld != null) {
            Vector3f pos = new Vector3f(0.0f, 0.0f, 0.0f);
            armWorld.transformPosition(pos);
            return new class_243(pos.x, pos.y, pos.z);
        }

        // Fallback when no cached arm transform exists: estimate from the look direction.
        class_243 look = client.field_1724.method_5720();
        class_243 right = look.method_1036(new class_243(0.0, 1.0, 0.0));
        // Rescaling is skipped when the sideways vector is near zero, so no near-zero vector gets
        // divided.
        if (right.method_1027() > 1.0E-4) {
            right = right.method_1029();
        }
        // Estimated as 0.6 of the eye height above the player position, half a block along the
        // look direction and 0.2 to the side, positive for field_6183.
        class_243 eye = client.field_1724.method_19538().method_1031(0.0, client.field_1724.method_5751() * 0.6, 0.0);
        class_243 forward = look.method_1021(0.5);
        class_243 side = right.method_1021(arm == class_1306.field_6183 ? 0.2 : -0.2);
        return eye.method_1019(forward).method_1019(side);
    }

    /**
     * Counts contiguous water blocks from the feet upward, checking at most four; deep means the
     * feet block and the one above both hold water.
     */
    private boolean isDeepWaterForSwim(class_310 client) {
        if (client == null || client.field_1724 == null) {
            return false;
        }
        class_1937 world = client.field_1724.method_37908();
        class_2338 feet = client.field_1724.method_24515();
        if (!world.method_8316(feet).method_15767(class_3486.field_15517)) {
            return false;
        }
        class_2338.class_2339 cursor = new class_2338.class_2339(feet.method_10263(), feet.method_10264(),
                feet.method_10260());
        int waterAbove = 0;
        for (int i = 0; i < 4; i++) {
            cursor.method_33098(feet.method_10264() + i);
            if (world.method_8316(cursor).method_15767(class_3486.field_15517)) {
                waterAbove++;
            } else {
                break;
            }
        }
        return waterAbove >= 2;
    }

    /**
     * Shallow means water at the feet with no water directly above or below and a solid block
     * underneath, i.e. one block of water over solid ground.
     */
    private boolean isShallowWater(class_310 client) {
        if (client == null || client.field_1724 == null) {
            return false;
        }
        class_1937 world = client.field_1724.method_37908();
        class_2338 feet = client.field_1724.method_24515();
        if (!world.method_8316(feet).method_15767(class_3486.field_15517)) {
            return false;
        }
        class_2338 below = feet.method_10074();
        if (world.method_8316(below).method_15767(class_3486.field_15517)) {
            return false;
        }
        class_2338 above = feet.method_10084();
        if (world.method_8316(above).method_15767(class_3486.field_15517)) {
            return false;
        }
        return world.method_8320(below).method_51366();
    }
}
