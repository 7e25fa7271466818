/*
 * Plays a one-shot inspect clip when InspectActionTracker.consume reports a request. The tracker
 * is not polled at all while an equip is in progress. For each consumed request, it forces the
 * "inspect" type once on the main hand through ItemAnimationManager. It then searches the
 * main-hand stack and then the off-hand for an "inspect" custom entry, skipping blacklisted items,
 * and plays the resolved clip without looping.
 */
package punchy.client.state;

import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_1799;
import net.minecraft.class_310;

import punchy.client.animation.ItemAnimationManager;
import punchy.client.animation.PunchyAnimationManager;
import punchy.client.animation.data.AnimationClip;
import punchy.config.PunchyConfig;
import punchy.config.PunchyTuningConfig;

/**
 * Clientside-only inspect action.
 */
public class InspectStateMachine {

    public void tick(class_310 client) {
        if (client == null || client.field_1724 == null) return;
        if (HandEquipStateMachine.isEquipInProgress()) return;

        if (!InspectActionTracker.consume()) {
            return;
        }
        // The forced type is applied even when no clip resolves below.
        ItemAnimationManager.forceTypeOnce(class_1268.field_5808, "inspect");

        ClipSelection selection = resolveCustomClip(client, "inspect");
        if (selection.clip == null) return;

        playClip(client, selection);
    }

    private void playClip(class_310 client, ClipSelection selection) {
        AnimationClip clip = selection.clip;
        if (clip == null) return;

        CustomAnimationResolver.applyLoopSpeed(selection.entry);
        class_1306 arm = selection.hand == null ? null : PunchyAnimationManager.getUseArm(client, selection.hand);
        boolean dualHanded = clip.isEffectActive("dual_handed", 0f);
        if (dualHanded) {
            arm = null;
        }
        PunchyAnimationManager.setSourceHand(client, selection.hand == null ? class_1268.field_5808 : selection.hand);
        PunchyAnimationManager.POSE_HANDLER.setActiveArm(arm);
        // Looping is turned off before play, so the inspect clip runs once.
        PunchyAnimationManager.POSE_HANDLER.setLooping(false);
        PunchyAnimationManager.POSE_HANDLER.play(clip, PunchyAnimationManager.clipSpeedMultiplier(clip), false);
    }

    /**
     * Searches the main hand first, then the off-hand, like FallingStateMachine, with an added
     * blacklist check on each stack.
     */
    private ClipSelection resolveCustomClip(class_310 client, String type) {
        if (client == null || client.field_1724 == null) {
            return new ClipSelection(null, null, null);
        }
        class_1799 main = client.field_1724.method_6047();
        ClipSelection selection = resolveFromStack(client, main, class_1268.field_5808, type);
        if (selection.clip != null) return selection;

        class_1799 off = client.field_1724.method_6079();
        return resolveFromStack(client, off, class_1268.field_5810, type);
    }

    private ClipSelection resolveFromStack(class_310 client, class_1799 stack, class_1268 hand, String type) {
        if (stack == null) return new ClipSelection(null, null, null);
        // The blacklist is checked per hand, so a blacklisted main-hand item still lets the
        // off-hand's inspect entry play.
        if (PunchyConfig.isItemBlacklisted(stack)) return new ClipSelection(null, null, null);
        PunchyTuningConfig.CustomAnimationEntry entry = CustomAnimationResolver.findEntry(stack, type);
        String name = CustomAnimationResolver.resolveSingleName(entry);
        if (name == null || name.isBlank()) return new ClipSelection(null, null, null);
        return new ClipSelection(PunchyAnimationManager.resolveNamedClip(name, client, hand), hand, entry);
    }

    private record ClipSelection(AnimationClip clip, class_1268 hand, PunchyTuningConfig.CustomAnimationEntry entry) {
    }
}
