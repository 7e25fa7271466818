package punchy.client.state;

import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_1753;
import net.minecraft.class_310;

import punchy.client.animation.PunchyAnimationManager;
import punchy.client.animation.data.AnimationClip;

/**
 * Plays "use_bow" on the using arm while a bow is drawn and blends it out on release. The clip is
 * the pose handler's current clip from the first use tick, so the mesh gates can read it.
 */
public class BowStateMachine {
    private boolean wasUsing;
    private AnimationClip activeClip;

    public void tick(class_310 client) {
        if (client == null || client.field_1724 == null) return;
        if (HandEquipStateMachine.isEquipInProgress()) return;

        boolean useDown = client.field_1690 != null && client.field_1690.field_1904.method_1434();
        boolean usingBow = client.field_1724.method_6115()
                && client.field_1724.method_6030().method_7909() instanceof class_1753
                && useDown;
        class_1268 hand = client.field_1724.method_6058();
        if (hand == null) hand = class_1268.field_5808;
        if (usingBow && PunchyAnimationManager.isHandBlacklisted(client, hand)) {
            stop();
            return;
        }
        if (usingBow) {
            // Restarts on the first use tick, or when another clip or a stop took the handler.
            if (!wasUsing || activeClip == null || !PunchyAnimationManager.POSE_HANDLER.isPlaying()
                    || PunchyAnimationManager.POSE_HANDLER.getCurrentClip() != activeClip) {
                playBow(client, hand);
            }
            wasUsing = true;
        } else {
            stop();
        }
    }

    private void stop() {
        if (wasUsing) {
            PunchyAnimationManager.POSE_HANDLER.setLooping(false);
            PunchyAnimationManager.POSE_HANDLER.stopImmediateWithBlendOut();
            PunchyAnimationManager.clearSourceHand();
        }
        wasUsing = false;
        activeClip = null;
    }

    private void playBow(class_310 client, class_1268 hand) {
        AnimationClip clip = PunchyAnimationManager.resolveHandedClip("use_bow", client, hand);
        if (clip == null) return;
        CustomAnimationResolver.applyLoopSpeed(null);
        PunchyAnimationManager.setSourceHand(client, hand);
        class_1306 arm = clip.isEffectActive("dual_handed", 0f) ? null : PunchyAnimationManager.getUseArm(client, hand);
        PunchyAnimationManager.POSE_HANDLER.setActiveArm(arm);
        boolean hold = clip.isHoldOnLastFrame();
        PunchyAnimationManager.POSE_HANDLER.setLooping(!hold);
        // Always skips the blend-in, as the use machine does for use_bow.
        PunchyAnimationManager.POSE_HANDLER.play(clip, PunchyAnimationManager.clipSpeedMultiplier(clip), true, hold);
        activeClip = clip;
    }
}
