/*
 * Each tick reads the stack in use and the use key, decides whether the crossbow is still
 * charging, and loops or plays the charge clip while it is. It blends that clip out when charging
 * stops by any route other than completing. Charging counts as done when class_1764.method_7781
 * reports the stack charged, or when the elapsed use ticks reach the method_7775 duration. The
 * second case sets suppressChargeLoop, so the charge clip is not restarted until the key is
 * released or the item changes. Shots are detected in two ways: a fresh press while a hand holds a
 * charged crossbow, or a hand's charged flag falling while the key is held or was held last tick.
 * Both routes go through playShot, which ignores a repeat of the clip already playing.
 */
package punchy.client.state;

import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_1764;
import net.minecraft.class_1799;
import net.minecraft.class_310;

import punchy.client.animation.PunchyAnimationManager;
import punchy.client.animation.data.AnimationClip;

/**
 * Detects crossbow charging/charged state and drives use_crossbow, plus a one-shot
 * use_crossbow_shot when firing.
 */
public class CrossbowStateMachine {

    /**
     * True when the previous tick drove the charge clip. It is never left true after an
     * auto-charged tick, so completing a charge does not trigger the blend-out.
     */
    private boolean wasUsing = false;
    private AnimationClip activeClip = null;
    /**
     * Charged flags per hand from the previous handleShot call; a change from true to false is
     * read as a shot.
     */
    private boolean lastChargedMain = false;
    private boolean lastChargedOff = false;
    /**
     * The use key state from the previous tick, used to find the press edge for click and to keep
     * shot detection open for one tick after release.
     */
    private boolean lastUseDown = false;
    /**
     * Set once the elapsed charge reaches the duration, and kept until the key is released, the
     * stack in use is not a crossbow, or a blacklisted hand resets it; while set, the charge clip
     * is not played.
     */
    private boolean suppressChargeLoop = false;

    public void tick(class_310 client) {
        if (client == null || client.field_1724 == null) return;

        class_1799 usingStack = client.field_1724.method_6030();
        boolean isCrossbow = usingStack.method_7909() instanceof class_1764;
        boolean charged = isCrossbow && class_1764.method_7781(usingStack);
        boolean autoCharged = false;
        if (isCrossbow && client.field_1724.method_6115()) {
            int chargeDuration = class_1764.method_7775(usingStack);
            if (chargeDuration > 0) {
                // Elapsed ticks are method_7935 minus method_6014; for example, 30 and 5 give 25,
                // which meets a duration of 25 and marks the stack charged for this tick.
                int elapsed = usingStack.method_7935() - client.field_1724.method_6014();
                if (elapsed >= chargeDuration) {
                    charged = true;
                    autoCharged = true;
                    suppressChargeLoop = true;
                }
            }
        }
        boolean useDown = client.field_1690 != null && client.field_1690.field_1904.method_1434();
        // A charged crossbow no longer counts as charging, so usingCrossbow drops as soon as
        // charged turns true by either route.
        boolean usingCrossbow = client.field_1724.method_6115() && isCrossbow && useDown && !charged;
        class_1268 usedHand = client.field_1724.method_6058();
        // Blacklisted hand: a clip this machine was driving is blended out and the suppression is
        // reset. The tick returns before shot handling, so lastChargedMain and lastChargedOff are
        // not refreshed, but lastUseDown is still updated so the next press edge is correct.
        if (usingCrossbow && PunchyAnimationManager.isHandBlacklisted(client, usedHand)) {
            if (wasUsing && !autoCharged) {
                PunchyAnimationManager.POSE_HANDLER.setLooping(false);
                PunchyAnimationManager.POSE_HANDLER.stopImmediateWithBlendOut();
                activeClip = null;
                PunchyAnimationManager.clearSourceHand();
            }
            suppressChargeLoop = false;
            wasUsing = false;
            lastUseDown = useDown;
            return;
        }
        // Checked after the blacklist branch, so a blacklisted hand never aborts an equip. A
        // refused abort skips the rest of the tick, including shot detection and edge tracking.
        if (usingCrossbow && HandEquipStateMachine.isEquipInProgress()) {
            if (!HandEquipStateMachine.abortEquipForAction(client)) {
                return;
            }
        }
        // Clearing suppression only here means it lasts for the whole hold after a charge
        // completes.
        if (!useDown || !isCrossbow) {
            suppressChargeLoop = false;
        }
        // True only on the tick the use key goes from up to down.
        boolean click = useDown && !lastUseDown;
        if (suppressChargeLoop) {
            usingCrossbow = false;
        }

        if (usingCrossbow) {
            // Restart when charging has just begun, when the handler has stopped, or when
            // playCrossbow last found no clip (activeClip null), so a missing clip is retried
            // every tick.
            if (!wasUsing || !PunchyAnimationManager.POSE_HANDLER.isPlaying() || activeClip == null) {
                playCrossbow(client, client.field_1724.method_6058());
            }
        } else {
            // End use_crossbow when no longer charging
            if (wasUsing && !autoCharged) {
                PunchyAnimationManager.POSE_HANDLER.setLooping(false);
                PunchyAnimationManager.POSE_HANDLER.stopImmediateWithBlendOut();
                activeClip = null;
                PunchyAnimationManager.clearSourceHand();
            }
        }
        // A press with a charged crossbow plays the shot at once and clears that hand's stored
        // flag, so handleShot below does not play it a second time when the charged flag falls.
        if (click) {
            handleImmediateShot(client);
        }
        // Passing useDown || lastUseDown keeps shot detection active on the release tick as well.
        handleShot(client, useDown || lastUseDown);

        // Storing false on auto-charged ticks means the charge clip is never blended out when
        // charging completes; it is left to finish, loop or hold on its last frame.
        wasUsing = usingCrossbow && !autoCharged;
        lastUseDown = useDown;
    }

    private void playCrossbow(class_310 client, class_1268 hand) {
        AnimationClip clip = resolveCrossbowClip(client, hand);
        if (clip == null) {
            return;
        }
        PunchyAnimationManager.setSourceHand(client, hand);
        boolean dualHanded = clip.isEffectActive("dual_handed", 0f);
        if (dualHanded) {
            PunchyAnimationManager.POSE_HANDLER.setActiveArm(null);
        } else {
            class_1306 arm = PunchyAnimationManager.getUseArm(client, hand);
            PunchyAnimationManager.POSE_HANDLER.setActiveArm(arm);
        }
        // By default, clips that hold on the last frame play once and all others loop; the
        // charge-time check below can override the loop choice but not hold.
        boolean hold = clip.isHoldOnLastFrame();
        boolean loop = !hold;
        if (client.field_1724 != null) {
            class_1799 stack = client.field_1724.method_6030();
            if (stack.method_7909() instanceof class_1764) {
                int chargeTicks = class_1764.method_7775(stack);
                if (chargeTicks > 0) {
                    // Converts ticks to seconds at 20 ticks per second. For example, 25 ticks is
                    // 1.25 s: a 1.0 s clip loops to cover the charge and a 1.5 s clip plays once.
                    // This overrides the hold-based default whenever the charge time is positive.
                    float chargeSeconds = chargeTicks / 20.0f;
                    loop = clip.getLength() < chargeSeconds;
                }
            }
        }
        PunchyAnimationManager.POSE_HANDLER.setLooping(loop);
        float speedMultiplier = PunchyAnimationManager.clipSpeedMultiplier(clip);
        PunchyAnimationManager.POSE_HANDLER.play(clip, speedMultiplier, false, hold);
        activeClip = clip;
    }

    private AnimationClip resolveCrossbowClip(class_310 client, class_1268 hand) {
        return PunchyAnimationManager.resolveHandedClip("use_crossbow", client, hand);
    }

    private void handleShot(class_310 client, boolean shouldFire) {
        if (client == null || client.field_1724 == null) return;

        class_1799 mainStack = client.field_1724.method_6047();
        class_1799 offStack = client.field_1724.method_6079();
        boolean mainCharged = mainStack.method_7909() instanceof class_1764 && class_1764.method_7781(mainStack);
        boolean offCharged = offStack.method_7909() instanceof class_1764 && class_1764.method_7781(offStack);

        // The hands are checked independently, so both can play a shot in one call if both
        // crossbows discharged.
        if (shouldFire && lastChargedMain && !mainCharged) {
            playShot(client, class_1268.field_5808);
        }
        if (shouldFire && lastChargedOff && !offCharged) {
            playShot(client, class_1268.field_5810);
        }

        // Updated on every call, even when shouldFire is false, so a discharge that happens long
        // after release is absorbed and not replayed later.
        lastChargedMain = mainCharged;
        lastChargedOff = offCharged;
    }

    private void handleImmediateShot(class_310 client) {
        if (client == null || client.field_1724 == null) return;

        class_1799 mainStack = client.field_1724.method_6047();
        class_1799 offStack = client.field_1724.method_6079();
        boolean mainCharged = mainStack.method_7909() instanceof class_1764 && class_1764.method_7781(mainStack);
        boolean offCharged = offStack.method_7909() instanceof class_1764 && class_1764.method_7781(offStack);

        // The main hand takes priority: if both hands are charged, only the main-hand shot plays
        // on the press, and the off-hand discharge can still be caught later by handleShot.
        if (mainCharged) {
            playShot(client, class_1268.field_5808);
            lastChargedMain = false;
        } else if (offCharged) {
            playShot(client, class_1268.field_5810);
            lastChargedOff = false;
        }
    }

    private void playShot(class_310 client, class_1268 hand) {
        AnimationClip clip = PunchyAnimationManager.resolveHandedClip("use_crossbow_shot", client, hand);
        if (clip == null) {
            return;
        }
        // Prevents restarting the same shot clip while it is still playing, for example when the
        // press path and the flag-drop path both reach playShot in quick succession.
        if (PunchyAnimationManager.POSE_HANDLER.getCurrentClip() == clip && PunchyAnimationManager.POSE_HANDLER.isPlaying()) {
            return;
        }
        PunchyAnimationManager.setSourceHand(client, hand);
        boolean dualHanded = clip.isEffectActive("dual_handed", 0f);
        if (dualHanded) {
            PunchyAnimationManager.POSE_HANDLER.setActiveArm(null);
        } else {
            class_1306 arm = PunchyAnimationManager.getUseArm(client, hand);
            PunchyAnimationManager.POSE_HANDLER.setActiveArm(arm);
        }
        PunchyAnimationManager.POSE_HANDLER.setLooping(false);
        float speedMultiplier = PunchyAnimationManager.clipSpeedMultiplier(clip);
        PunchyAnimationManager.POSE_HANDLER.play(clip, speedMultiplier, true, false);
    }
}
