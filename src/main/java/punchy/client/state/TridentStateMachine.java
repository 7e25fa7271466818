/*
 * Drives the trident animation from a per-tick poll. While usingTrident holds, it plays the
 * use_trident clip. On the first tick after that state ends, it plays one throw clip. The throw
 * clip depends on the method_8225 enchantment levels read during use. wasUsing carries the
 * previous tick's state, so the throw fires only on that falling edge. The throw also uses
 * lastHand and the riptide and loyalty flags captured while using, rather than re-reading them on
 * the release tick. All playback goes through PunchyAnimationManager.POSE_HANDLER, which the other
 * state machines in this package also drive.
 */
package punchy.client.state;

import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_1799;
import net.minecraft.class_1835;
import net.minecraft.class_1890;
import net.minecraft.class_1893;
import net.minecraft.class_310;

import punchy.client.animation.PunchyAnimationManager;
import punchy.client.animation.data.AnimationClip;

public class TridentStateMachine {
    /**
     * Previous tick's usingTrident; a true value followed by a false usingTrident is what triggers
     * playThrow.
     */
    private boolean wasUsing;
    private class_1268 lastHand = class_1268.field_5808;
    /**
     * Set only when playUse resolved a clip, so a null value makes tick retry playUse on the next
     * using tick.
     */
    private AnimationClip activeClip;
    /**
     * Refreshed on every using tick, so the throw reflects the stack as it was on the last tick of
     * use.
     */
    private boolean lastWasRiptide;
    private boolean lastWasLoyalty;

    public void tick(class_310 client) {
        if (client == null || client.field_1724 == null) return;
        class_1799 usingStack = client.field_1724.method_6030();
        boolean isTrident = usingStack.method_7909() instanceof class_1835;
        boolean useDown = client.field_1690 != null && client.field_1690.field_1904.method_1434();
        // All three must hold, so releasing the use key ends the use even if method_6115 still
        // reports true.
        boolean usingTrident = client.field_1724.method_6115() && isTrident && useDown;
        class_1268 usedHand = client.field_1724.method_6058();
        // A blacklisted hand drops any clip and source hand and forces wasUsing false, so no throw
        // plays when this use ends.
        if (usingTrident && PunchyAnimationManager.isHandBlacklisted(client, usedHand)) {
            if (wasUsing) {
                activeClip = null;
                PunchyAnimationManager.clearSourceHand();
            }
            wasUsing = false;
            return;
        }
        // If the equip cannot be aborted, tick returns before updating wasUsing, so the same use
        // is checked again next tick.
        if (usingTrident && HandEquipStateMachine.isEquipInProgress()) {
            if (!HandEquipStateMachine.abortEquipForAction(client)) return;
        }
        if (usingTrident) {
            lastWasRiptide = class_1890.method_8225(class_1893.field_9104, usingStack) > 0;
            lastWasLoyalty = class_1890.method_8225(class_1893.field_9120, usingStack) > 0;
            // Restarts the use clip on a new use, after the shared pose handler has stopped
            // playing, or when no clip was resolved before.
            if (!wasUsing || !PunchyAnimationManager.POSE_HANDLER.isPlaying() || activeClip == null) {
                lastHand = client.field_1724.method_6058();
                playUse(client, lastHand);
            }
        } else if (wasUsing) {
            playThrow(client, lastHand);
            activeClip = null;
            PunchyAnimationManager.clearSourceHand();
        }
        wasUsing = usingTrident;
    }

    /**
     * Resolves the use_trident clip for the hand; on a null clip nothing is set and activeClip
     * stays as it was.
     */
    private void playUse(class_310 client, class_1268 hand) {
        AnimationClip clip = PunchyAnimationManager.resolveHandedClip("use_trident", client, hand);
        if (clip == null) return;
        PunchyAnimationManager.setSourceHand(client, hand);
        // A clip with the dual_handed effect active at time 0 clears the active arm so both arms
        // animate; otherwise only the arm from getUseArm is driven.
        boolean dualHanded = clip.isEffectActive("dual_handed", 0.0f);
        if (dualHanded) {
            PunchyAnimationManager.POSE_HANDLER.setActiveArm(null);
        } else {
            class_1306 arm = PunchyAnimationManager.getUseArm(client, hand);
            PunchyAnimationManager.POSE_HANDLER.setActiveArm(arm);
        }
        // A hold clip plays once and stays on its last frame; any other clip loops until the
        // release edge.
        boolean hold = clip.isHoldOnLastFrame();
        PunchyAnimationManager.POSE_HANDLER.setLooping(!hold);
        float speedMultiplier = PunchyAnimationManager.clipSpeedMultiplier(clip);
        PunchyAnimationManager.POSE_HANDLER.play(clip, speedMultiplier, true, hold);
        activeClip = clip;
    }

    /**
     * Chooses the throw clip by priority: riptide, then loyalty, then the plain throw. If both
     * levels are above zero, riptide wins. If the riptide clip does not resolve, it falls back to
     * use_trident_throw, not the loyalty clip.
     */
    private void playThrow(class_310 client, class_1268 hand) {
        AnimationClip clip = PunchyAnimationManager.resolveHandedClip("use_trident_throw", client, hand);
        if (lastWasRiptide) {
            clip = PunchyAnimationManager.resolveHandedClip("use_trident_throw_riptide", client, hand);
        } else if (lastWasLoyalty) {
            clip = PunchyAnimationManager.resolveHandedClip("use_trident_throw_loyalty", client, hand);
        }
        if (clip == null) {
            clip = PunchyAnimationManager.resolveHandedClip("use_trident_throw", client, hand);
        }
        if (clip == null) return;
        PunchyAnimationManager.setSourceHand(client, hand);
        boolean dualHanded = clip.isEffectActive("dual_handed", 0.0f);
        if (dualHanded) {
            PunchyAnimationManager.POSE_HANDLER.setActiveArm(null);
        } else {
            class_1306 arm = PunchyAnimationManager.getUseArm(client, hand);
            PunchyAnimationManager.POSE_HANDLER.setActiveArm(arm);
        }
        // The throw never loops or holds, and activeClip is not set, so the clip just plays out
        // once.
        PunchyAnimationManager.POSE_HANDLER.setLooping(false);
        float speedMultiplier = PunchyAnimationManager.clipSpeedMultiplier(clip);
        PunchyAnimationManager.POSE_HANDLER.play(clip, speedMultiplier, true, false);
    }
}
