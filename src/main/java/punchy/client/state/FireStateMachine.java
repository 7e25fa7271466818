package punchy.client.state;

import net.minecraft.class_1268;
import net.minecraft.class_310;

import punchy.client.animation.PunchyAnimationManager;
import punchy.client.animation.data.AnimationClip;

/**
 * Loops "put_out_fire" while the local player burns and blends it out when the fire ends. Like the
 * falling loop it yields to any other clip and tries again on the next tick.
 */
public class FireStateMachine {
    private AnimationClip activeClip;

    public void tick(class_310 client) {
        if (client == null || client.field_1724 == null) return;
        if (HandEquipStateMachine.isEquipInProgress()) return;

        if (!client.field_1724.method_5809()) {
            stopIfActive();
            return;
        }
        AnimationClip clip = PunchyAnimationManager.resolveHandedClip("put_out_fire", client, class_1268.field_5808);
        if (clip == null) {
            stopIfActive();
            return;
        }
        boolean playing = PunchyAnimationManager.POSE_HANDLER.isPlaying();
        if (playing && PunchyAnimationManager.POSE_HANDLER.getCurrentClip() != clip) {
            // Another clip holds the handler: leave it alone and forget our own state.
            activeClip = null;
            return;
        }
        if (!playing) {
            CustomAnimationResolver.applyLoopSpeed(null);
            // Body-level clip: its bones decide which arms move.
            PunchyAnimationManager.POSE_HANDLER.setActiveArm(null);
            PunchyAnimationManager.POSE_HANDLER.setLooping(true);
            PunchyAnimationManager.POSE_HANDLER.play(clip, PunchyAnimationManager.clipSpeedMultiplier(clip), false, false);
            activeClip = clip;
        }
    }

    private void stopIfActive() {
        if (activeClip != null && PunchyAnimationManager.POSE_HANDLER.getCurrentClip() == activeClip) {
            PunchyAnimationManager.POSE_HANDLER.setLooping(false);
            PunchyAnimationManager.POSE_HANDLER.stopImmediateWithBlendOut();
        }
        activeClip = null;
    }
}
