package punchy.client.state;

import net.minecraft.class_1268;
import net.minecraft.class_310;

import punchy.client.animation.PunchyAnimationManager;
import punchy.client.animation.data.AnimationClip;

/**
 * Plays "wake_up" once on the tick the local player stops sleeping.
 */
public class WakeUpStateMachine {
    private boolean wasSleeping;

    public void tick(class_310 client) {
        if (client == null || client.field_1724 == null) return;
        boolean sleeping = client.field_1724.method_6113();
        // Updated even during an equip, so a missed wake-up is not played late.
        if (wasSleeping && !sleeping && !HandEquipStateMachine.isEquipInProgress()) {
            AnimationClip clip = PunchyAnimationManager.resolveHandedClip("wake_up", client, class_1268.field_5808);
            if (clip != null) {
                CustomAnimationResolver.applyLoopSpeed(null);
                // Body-level clip: its bones decide which arms move.
                PunchyAnimationManager.POSE_HANDLER.setActiveArm(null);
                PunchyAnimationManager.POSE_HANDLER.setLooping(false);
                PunchyAnimationManager.POSE_HANDLER.play(clip, PunchyAnimationManager.clipSpeedMultiplier(clip), false);
            }
        }
        wasSleeping = sleeping;
    }
}
