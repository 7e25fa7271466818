/*
 * Drives a looping eat or drink pose clip while usingItem, useDown and isConsumeStack all hold,
 * and blends it out once any of them stops. Each call to tick computes the consuming flag, may
 * abort an equip in progress, skips blacklisted hands, and restarts the clip only when something
 * changed. wasConsuming, activeClip and activeHand carry state between calls so the blend-out runs
 * once, when consumption ends. The clip plays on PunchyAnimationManager.POSE_HANDLER, which the
 * other state machines also drive.
 */
package punchy.client.state;

import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_1799;
import net.minecraft.class_1839;
import net.minecraft.class_310;

import punchy.client.animation.PunchyAnimationManager;
import punchy.client.animation.data.AnimationClip;

public class ConsumeStateMachine {

    /**
     * True if the previous tick counted as consuming, even when no clip resolved; it gates the
     * one-time blend-out when consumption ends.
     */
    private boolean wasConsuming = false;
    private AnimationClip activeClip = null;
    private class_1268 activeHand = null;

    public void tick(class_310 client) {
        // Returns without touching the state fields, so they keep their values from the last full
        // tick.
        if (client == null || client.field_1724 == null) return;

        boolean useDown = client.field_1690 != null && client.field_1690.field_1904.method_1434();
        boolean usingItem = client.field_1724.method_6115();
        class_1799 usingStack = client.field_1724.method_6030();
        // All three must hold, so releasing the use key ends consumption even while the item is
        // still in use.
        boolean consuming = usingItem && useDown && isConsumeStack(usingStack);

        // An equip in progress is aborted in favour of consuming; if abortEquipForAction refuses,
        // the whole tick is skipped with state unchanged, so the check repeats next tick.
        if (consuming && HandEquipStateMachine.isEquipInProgress()) {
            if (!HandEquipStateMachine.abortEquipForAction(client)) {
                return;
            }
        }

        if (consuming) {
            class_1268 hand = client.field_1724.method_6058();
            // A null hand falls back to class_1268.field_5808, the same fallback
            // resolveConsumeClip uses.
            if (hand == null) hand = class_1268.field_5808;
            // A blacklisted hand is handled like consumption ending: a clip already running is
            // blended out and all state is reset, so the next allowed tick starts the clip fresh.
            if (PunchyAnimationManager.isHandBlacklisted(client, hand)) {
                if (wasConsuming) {
                    PunchyAnimationManager.POSE_HANDLER.setLooping(false);
                    PunchyAnimationManager.POSE_HANDLER.stopImmediateWithBlendOut();
                    PunchyAnimationManager.clearSourceHand();
                }
                wasConsuming = false;
                activeClip = null;
                activeHand = null;
                return;
            }
            AnimationClip clip = resolveConsumeClip(usingStack);
            if (clip != null) {
                // Restart only on the first consuming tick, when the resolved clip instance
                // changes (eat to drink), or when the pose handler is no longer playing; otherwise
                // the running loop is left alone.
                if (!wasConsuming || activeClip != clip || !PunchyAnimationManager.POSE_HANDLER.isPlaying()) {
                    playConsume(client, hand, clip);
                }
            }
            // Set even when clip is null, so isActive stays false while wasConsuming still
            // triggers the blend-out later.
            wasConsuming = true;
            activeClip = clip;
            activeHand = hand;
            return;
        }

        // consumption ended
        if (wasConsuming) {
            PunchyAnimationManager.POSE_HANDLER.setLooping(false);
            PunchyAnimationManager.POSE_HANDLER.stopImmediateWithBlendOut();
            PunchyAnimationManager.clearSourceHand();
        }
        wasConsuming = false;
        activeClip = null;
        activeHand = null;
    }

    private void playConsume(class_310 client, class_1268 hand, AnimationClip clip) {
        // Source hand, active arm and looping are all set on the shared handler before play starts
        // the clip.
        PunchyAnimationManager.setSourceHand(client, hand);
        class_1306 arm = PunchyAnimationManager.getUseArm(client, hand);
        PunchyAnimationManager.POSE_HANDLER.setActiveArm(arm);
        PunchyAnimationManager.POSE_HANDLER.setLooping(true);
        float speedMultiplier = PunchyAnimationManager.clipSpeedMultiplier(clip);
        PunchyAnimationManager.POSE_HANDLER.play(clip, speedMultiplier, true, false);
    }

    /**
     * Public and static so callers can test a stack without an instance. It returns true only for
     * a non-empty stack whose method_7976 is class_1839.field_8950 or field_8946, the two cases
     * that resolveConsumeClip maps to clips.
     */
    public static boolean isConsumeStack(class_1799 stack) {
        if (stack == null || stack.method_7960()) return false;
        class_1839 useAnim = stack.method_7976();
        return useAnim == class_1839.field_8950 || useAnim == class_1839.field_8946;
    }

    private AnimationClip resolveConsumeClip(class_1799 stack) {
        if (stack == null || stack.method_7960()) return null;
        class_1839 useAnim = stack.method_7976();
        class_310 client = class_310.method_1551();
        // Reads the hand from the global client instead of the tick argument, falling back to
        // class_1268.field_5808 when the client, player or hand is missing.
        class_1268 hand = (client != null && client.field_1724 != null) ? client.field_1724.method_6058() : class_1268.field_5808;
        if (hand == null) hand = class_1268.field_5808;
        // field_8950 selects use_eat and field_8946 selects use_drink; resolveHandedClip may still
        // return null, which tick tolerates.
        if (useAnim == class_1839.field_8950) {
            return PunchyAnimationManager.resolveHandedClip("use_eat", client, hand);
        }
        if (useAnim == class_1839.field_8946) {
            return PunchyAnimationManager.resolveHandedClip("use_drink", client, hand);
        }
        return null;
    }

    /**
     * True only after a consuming tick that resolved a clip, so a consuming tick without a clip
     * reports inactive.
     */
    public boolean isActive() {
        return wasConsuming && activeClip != null;
    }
}
