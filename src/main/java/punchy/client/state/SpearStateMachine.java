package punchy.client.state;

import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1835;
import net.minecraft.class_1839;
import net.minecraft.class_310;
import net.minecraft.class_6862;
import net.minecraft.class_7924;

import punchy.client.animation.PunchyAnimationManager;
import punchy.client.animation.data.AnimationClip;
import punchy.util.ResourceLocationCompat;

/**
 * While a spear is used, walks the poses use_spear_pose_1, _2 and _3, each held on its last frame
 * until the next one starts; pose 3 stays held until release.
 */
public class SpearStateMachine {
    private static final class_6862<class_1792> SPEAR_TAG = class_6862.method_40092(class_7924.field_41197, ResourceLocationCompat.fromNamespaceAndPath("minecraft", "spears"));
    private static final int LAST_STAGE = 3;

    private boolean wasUsing;
    private int stage;
    private AnimationClip activeClip;

    /**
     * Spear items by tag or by the spear use animation; tridents are never spears, so they stay with
     * the trident machine.
     */
    public static boolean isSpearStack(class_1799 stack) {
        if (stack == null || stack.method_7960()) return false;
        if (stack.method_7909() instanceof class_1835) return false;
        if (stack.method_31573(SPEAR_TAG)) return true;
        return stack.method_7976() == class_1839.field_8951;
    }

    public void tick(class_310 client) {
        if (client == null || client.field_1724 == null) return;
        if (HandEquipStateMachine.isEquipInProgress()) return;

        boolean useDown = client.field_1690 != null && client.field_1690.field_1904.method_1434();
        boolean usingSpear = client.field_1724.method_6115() && isSpearStack(client.field_1724.method_6030()) && useDown;
        class_1268 hand = client.field_1724.method_6058();
        if (hand == null) hand = class_1268.field_5808;
        if (usingSpear && PunchyAnimationManager.isHandBlacklisted(client, hand)) {
            stop();
            return;
        }
        if (!usingSpear) {
            stop();
            return;
        }
        // The use that started the spear is this machine's: left pending, the use machine would
        // play interact on release and this stop would fade out from that instead of the pose.
        UseActionTracker.clear();
        AnimationClip current = PunchyAnimationManager.POSE_HANDLER.getCurrentClip();
        boolean ours = activeClip != null && current == activeClip && PunchyAnimationManager.POSE_HANDLER.isPlaying();
        if (!wasUsing) {
            stage = 1;
            playPose(client, hand);
        } else if (!ours) {
            // The handler stopped or another clip took over: replay the current pose.
            playPose(client, hand);
        } else if (stage < LAST_STAGE && PunchyAnimationManager.POSE_HANDLER.getCurrentTime() >= activeClip.getLength()) {
            stage++;
            playPose(client, hand);
        }
        wasUsing = true;
    }

    private void stop() {
        if (wasUsing) {
            PunchyAnimationManager.POSE_HANDLER.setLooping(false);
            PunchyAnimationManager.POSE_HANDLER.stopImmediateWithBlendOut();
            PunchyAnimationManager.clearSourceHand();
        }
        wasUsing = false;
        stage = 0;
        activeClip = null;
    }

    private void playPose(class_310 client, class_1268 hand) {
        AnimationClip clip = PunchyAnimationManager.resolveHandedClip("use_spear_pose_" + stage, client, hand);
        if (clip == null) return;
        CustomAnimationResolver.applyLoopSpeed(null);
        PunchyAnimationManager.setSourceHand(client, hand);
        class_1306 arm = clip.isEffectActive("dual_handed", 0f) ? null : PunchyAnimationManager.getUseArm(client, hand);
        PunchyAnimationManager.POSE_HANDLER.setActiveArm(arm);
        PunchyAnimationManager.POSE_HANDLER.setLooping(false);
        // Later poses follow on from the held pose without a blend-in.
        PunchyAnimationManager.POSE_HANDLER.play(clip, PunchyAnimationManager.clipSpeedMultiplier(clip), stage > 1, true);
        activeClip = clip;
    }
}
