/*
 * Runs one held use clip on the pose handler, checked once per client tick, for as long as the
 * player uses an item that the subclass accepts with the use key down. tick works out whether that
 * is true and then calls play or stop. play resolves the handed clip, sets the arm, looping and
 * speed, and stores the clip in activeClip. stop blends out only when this machine was the one
 * using. wasUsing and activeClip carry the state between ticks, and subclasses supply only the
 * item test and the clip name.
 */
package punchy.client.state;

import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_1792;
import net.minecraft.class_310;

import punchy.client.animation.PunchyAnimationManager;
import punchy.client.animation.data.AnimationClip;

/**
 * Plays a handed use clip on the using arm while the use key holds an item of one kind, and blends
 * it out on release. The clip is the pose handler's current clip from the first use tick, and is
 * played again whenever another clip or a stop took the handler.
 */
abstract class HeldUseStateMachine {
    private final String clipName;
    private final boolean skipBlendIn;
    private boolean wasUsing;
    private AnimationClip activeClip;

    HeldUseStateMachine(String clipName, boolean skipBlendIn) {
        this.clipName = clipName;
        this.skipBlendIn = skipBlendIn;
    }

    /**
     * Checked against the item of the stack the player is currently using, so each subclass
     * decides alone which items start its clip.
     */
    abstract boolean isUsedItem(class_1792 item);

    public void tick(class_310 client) {
        if (client == null || client.field_1724 == null) return;
        // While an equip runs, wasUsing and activeClip are left as they were, so a use that spans
        // the equip is not treated as new afterwards.
        if (HandEquipStateMachine.isEquipInProgress()) return;

        boolean useDown = client.field_1690 != null && client.field_1690.field_1904.method_1434();
        boolean using = client.field_1724.method_6115()
                && isUsedItem(client.field_1724.method_6030().method_7909())
                && useDown;
        class_1268 hand = client.field_1724.method_6058();
        // Falls back to the main hand when the player reports no active hand.
        if (hand == null) hand = class_1268.field_5808;
        if (using && PunchyAnimationManager.isHandBlacklisted(client, hand)) {
            stop();
            return;
        }
        if (using) {
            // Replays when the use has just begun, when the last play found no clip (activeClip
            // stays null, so this retries every tick), when the handler has stopped, or when it
            // now holds another machine's clip.
            if (!wasUsing || activeClip == null || !PunchyAnimationManager.POSE_HANDLER.isPlaying()
                    || PunchyAnimationManager.POSE_HANDLER.getCurrentClip() != activeClip) {
                play(client, hand);
            }
            wasUsing = true;
        } else {
            stop();
        }
    }

    private void stop() {
        // Only a machine that was using touches the handler, so a clip that another machine
        // started is not cut off while this one is idle.
        if (wasUsing) {
            PunchyAnimationManager.POSE_HANDLER.setLooping(false);
            PunchyAnimationManager.POSE_HANDLER.stopImmediateWithBlendOut();
            PunchyAnimationManager.clearSourceHand();
        }
        wasUsing = false;
        activeClip = null;
    }

    private void play(class_310 client, class_1268 hand) {
        // Returning here leaves activeClip null, which makes tick call play again on the next
        // tick.
        AnimationClip clip = PunchyAnimationManager.resolveHandedClip(clipName, client, hand);
        if (clip == null) return;
        CustomAnimationResolver.applyLoopSpeed(null);
        PunchyAnimationManager.setSourceHand(client, hand);
        // A dual-handed clip gets no active arm, leaving the clip's own bones to decide which arms
        // move.
        class_1306 arm = clip.isEffectActive("dual_handed", 0f) ? null : PunchyAnimationManager.getUseArm(client, hand);
        PunchyAnimationManager.POSE_HANDLER.setActiveArm(arm);
        boolean hold = clip.isHoldOnLastFrame();
        // A clip held on its last frame is not looped; any other clip loops until release.
        PunchyAnimationManager.POSE_HANDLER.setLooping(!hold);
        PunchyAnimationManager.POSE_HANDLER.play(clip, PunchyAnimationManager.clipSpeedMultiplier(clip), skipBlendIn, hold);
        activeClip = clip;
    }
}
