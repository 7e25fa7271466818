/*
 * Each tick sets falling when onGround and inWater are both false and the player is descending
 * (deltaY below zero or field_6017 above zero). It mirrors that as a persistent "falling" type on
 * both hands in ItemAnimationManager. While falling, it looks for a custom "falling" entry on the
 * main-hand stack, then the off-hand, and loops that clip on the shared pose handler unless a
 * different clip is already playing there. An equip in progress or the end of the fall clears the
 * persistent types, and the end of the fall also blends out the clip this instance started.
 * activeType is static, so getActiveType can report the falling state without an instance.
 */
package punchy.client.state;

import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_1799;
import net.minecraft.class_310;

import punchy.client.animation.ItemAnimationManager;
import punchy.client.animation.PunchyAnimationManager;
import punchy.client.animation.data.AnimationClip;
import punchy.config.PunchyTuningConfig;

public class FallingStateMachine {

    /**
     * Shared across instances. It is set to "falling" before any clip is looked up, so it reads
     * "falling" even when no clip plays, until stopIfActive clears it.
     */
    private static String activeType = null;
    /**
     * The clip this instance started; stopIfActive blends out the handler only while this is still
     * its current clip.
     */
    private AnimationClip activeClip = null;

    public void tick(class_310 client) {
        if (client == null || client.field_1724 == null) return;
        // During an equip only the persistent types are cleared; a falling clip that is already
        // playing, and activeClip, are left as they are.
        if (HandEquipStateMachine.isEquipInProgress()) {
            ItemAnimationManager.clearPersistentType(class_1268.field_5808, "falling");
            ItemAnimationManager.clearPersistentType(class_1268.field_5810, "falling");
            return;
        }

        boolean onGround = client.field_1724.method_24828();
        boolean inWater = client.field_1724.method_5799() || client.field_1724.method_5869();
        double deltaY = client.field_1724.method_18798().field_1351;
        // Either condition is enough, so a player moving upward while field_6017 is still above
        // zero counts as descending.
        boolean descending = deltaY < 0.0D || client.field_1724.field_6017 > 0.0F;
        boolean falling = !onGround && !inWater && descending;

        if (!falling) {
            ItemAnimationManager.clearPersistentType(class_1268.field_5808, "falling");
            ItemAnimationManager.clearPersistentType(class_1268.field_5810, "falling");
            stopIfActive();
            return;
        }

        ItemAnimationManager.setPersistentType(class_1268.field_5808, "falling", true, true);
        ItemAnimationManager.setPersistentType(class_1268.field_5810, "falling", true, true);
        activeType = "falling";

        String desiredType = activeType;
        ClipSelection selection = resolveCustomClip(client, desiredType);
        if (selection.clip == null) {
            // If falling but no clip, stop any active falling clip
            if (activeClip != null) {
                stopIfActive();
            }
            return;
        }

        // If another clip is currently active (including one-shots), do not override it.
        AnimationClip current = PunchyAnimationManager.POSE_HANDLER.getCurrentClip();
        boolean playing = PunchyAnimationManager.POSE_HANDLER.isPlaying();
        if (playing && current != selection.clip) {
            // stopIfActive cuts the current clip only if this instance started it, such as an
            // earlier falling clip from the other hand; any other clip keeps playing, and only
            // this machine's fields are cleared.
            stopIfActive();
            return;
        }
        // Reaching this point means the handler is idle or already on this clip, so the clip is
        // restarted only when the handler is idle.
        if (current != selection.clip || !playing) {
            class_1306 arm = selection.hand == null ? null : PunchyAnimationManager.getUseArm(client, selection.hand);
            boolean dualHanded = selection.clip.isEffectActive("dual_handed", 0f);
            if (dualHanded) {
                arm = null;
            }
            // Loop-speed parameters from the entry are applied before play, replacing any left by
            // the previous clip, or reset when there is no entry.
            CustomAnimationResolver.applyLoopSpeed(selection.entry);
            PunchyAnimationManager.POSE_HANDLER.setActiveArm(arm);
            PunchyAnimationManager.POSE_HANDLER.setLooping(true);
            PunchyAnimationManager.POSE_HANDLER.play(selection.clip, PunchyAnimationManager.clipSpeedMultiplier(selection.clip), true, false);
            activeClip = selection.clip;
            activeType = desiredType;
        }
    }

    private void stopIfActive() {
        if (activeClip != null) {
            AnimationClip current = PunchyAnimationManager.POSE_HANDLER.getCurrentClip();
            // Clips started by other machines are never cut here, but the fields are cleared
            // either way.
            if (current == activeClip) {
                PunchyAnimationManager.POSE_HANDLER.setLooping(false);
                PunchyAnimationManager.POSE_HANDLER.stopImmediateWithBlendOut();
            }
        }
        activeClip = null;
        activeType = null;
    }

    public static String getActiveType() {
        return activeType;
    }

    private ClipSelection resolveCustomClip(class_310 client, String type) {
        if (client == null || client.field_1724 == null) {
            return new ClipSelection(null, null, null);
        }
        class_1799 main = client.field_1724.method_6047();
        // The main hand wins; the off-hand is searched only when the main hand yields no clip,
        // including when its named clip fails to resolve.
        ClipSelection selection = resolveFromStack(client, main, class_1268.field_5808, type);
        if (selection.clip != null) return selection;

        class_1799 off = client.field_1724.method_6079();
        return resolveFromStack(client, off, class_1268.field_5810, type);
    }

    private ClipSelection resolveFromStack(class_310 client, class_1799 stack, class_1268 hand, String type) {
        if (stack == null) return new ClipSelection(null, null, null);
        PunchyTuningConfig.CustomAnimationEntry entry = CustomAnimationResolver.findEntry(stack, type);
        String name = CustomAnimationResolver.resolveSingleName(entry);
        // No entry, or no usable name, gives an empty selection; a name that resolves to no clip
        // still carries hand and entry, but callers treat a null clip as a miss.
        if (name == null || name.isBlank()) return new ClipSelection(null, null, null);
        return new ClipSelection(PunchyAnimationManager.resolveNamedClip(name, client, hand), hand, entry);
    }

    private record ClipSelection(AnimationClip clip, class_1268 hand, PunchyTuningConfig.CustomAnimationEntry entry) {
    }
}
