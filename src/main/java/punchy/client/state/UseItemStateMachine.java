/*
 * Animates generic item use on the shared pose handler. It steps aside, via resetState, while a
 * consume stack, bow, crossbow or spear use is active or the hand is blacklisted. A tick counts as
 * using when UseActionTracker has a pending trigger, or method_6115 reports use with the use key
 * held. It also counts when a hold-on-last-frame clip is active and the key is still held. While
 * using, it tags the hand with the persistent "useItem" type and plays a clip chosen by
 * resolveUseSelection. On the first idle tick it clears the type and stops the clip at once or
 * after the current cycle. holdOnLastFrame, activeClip and stopImmediate describe the clip now
 * playing and are always reset together.
 */
package punchy.client.state;

import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_1753;
import net.minecraft.class_1764;
import net.minecraft.class_1799;
import net.minecraft.class_1835;
import net.minecraft.class_310;

import punchy.client.animation.ItemAnimationManager;
import punchy.client.animation.PunchyAnimationManager;
import punchy.client.animation.data.AnimationClip;
import punchy.client.render.ToolKindResolver;
import punchy.client.renderer.layer.VanillaFirstPersonItemLayer;
import punchy.config.PunchyTuningConfig;

public class UseItemStateMachine {
    /**
     * A trigger last played at tick 100 skips blend-in for a new one at tick 104 (104 - 100 = 4 ≤
     * 4) but not at 105.
     */
    private static final long FAST_TRIGGER_WINDOW_TICKS = 4L;

    private boolean wasUseDown;
    private boolean wasUsing;
    /**
     * Starts at -1 and shouldSkipBlendIn requires a value above zero, so the first play blends in,
     * as does any play recorded at tick 0.
     */
    private long lastTriggerTick = -1L;
    private boolean holdOnLastFrame;
    private AnimationClip activeClip;
    /**
     * Taken from the custom entry when a clip starts; a null entry from a built-in clip still goes
     * through shouldStopImmediately.
     */
    private boolean stopImmediate;

    public void tick(class_310 client) {
        // Besides the player, field_1761 must be present before anything is evaluated.
        if (client == null || client.field_1724 == null || client.field_1761 == null) {
            return;
        }
        if (client.field_1724.method_6115()) {
            class_1268 usedHand = client.field_1724.method_6058();
            if (PunchyAnimationManager.isHandBlacklisted(client, usedHand)) {
                resetState();
                return;
            }
        }
        class_1799 usingStack = client.field_1724.method_6030();
        if (ConsumeStateMachine.isConsumeStack(usingStack)) {
            resetState();
            return;
        }
        if (isBowUseActive(client)) {
            resetState();
            return;
        }
        if (isCrossbowUseActive(client)) {
            resetState();
            return;
        }
        if (isSpearUseActive(client)) {
            resetState();
            return;
        }

        boolean usingItem = client.field_1724.method_6115();
        boolean useDown = client.field_1690 != null && client.field_1690.field_1904.method_1434();
        // Consumed only after the early returns above, so a trigger recorded during those ticks
        // stays pending until a tick reaches here.
        class_1268 triggerHand = UseActionTracker.consumeTrigger();
        if (triggerHand != null && PunchyAnimationManager.isHandBlacklisted(client, triggerHand)) {
            resetState();
            wasUseDown = useDown;
            return;
        }
        // A trigger on a consume stack is dropped and only wasUsing is cleared; any playing clip
        // is left alone and wasUseDown is not updated.
        if (triggerHand != null) {
            class_1799 triggerStack = client.field_1724.method_5998(triggerHand);
            if (ConsumeStateMachine.isConsumeStack(triggerStack)) {
                wasUsing = false;
                return;
            }
        }

        boolean using = triggerHand != null || (usingItem && useDown);
        // Keeps a held last-frame clip in the using state while the key is down even after
        // method_6115 stops reporting use.
        if (holdOnLastFrame && activeClip != null && useDown) {
            using = true;
        }
        // If the equip cannot be aborted, tick returns before wasUsing is updated, so the use is
        // retried next tick.
        if (using && HandEquipStateMachine.isEquipInProgress()) {
            if (!HandEquipStateMachine.abortEquipForAction(client)) return;
        }

        if (using) {
            // Picks the trigger hand first, then the active hand during use, else
            // class_1268.field_5808, which covers the hold-on-last-frame case.
            class_1268 activeHand = triggerHand != null ? triggerHand : (usingItem ? client.field_1724.method_6058() : class_1268.field_5808);
            if (PunchyAnimationManager.isHandBlacklisted(client, activeHand)) {
                resetState();
                wasUseDown = useDown;
                return;
            }
            ItemAnimationManager.setPersistentType(activeHand, "useItem", !holdOnLastFrame, true);

            // A trigger restarts the clip unless shouldIgnoreTrigger says it would replay the held
            // clip. Without a trigger, a clip starts only when the pose handler is idle, so a
            // looping clip is not restarted every tick.
            if (triggerHand != null && !shouldIgnoreTrigger(client, triggerHand)) {
                playInteract(client, triggerHand);
            } else if (!PunchyAnimationManager.POSE_HANDLER.isPlaying()) {
                playInteract(client, usingItem ? client.field_1724.method_6058() : class_1268.field_5808);
            }
        } else if (wasUsing) {
            ItemAnimationManager.clearPersistentType(class_1268.field_5808, "useItem");
            ItemAnimationManager.clearPersistentType(class_1268.field_5810, "useItem");
            PunchyAnimationManager.POSE_HANDLER.setLooping(false);
            if (holdOnLastFrame) {
                if (!useDown) {
                    PunchyAnimationManager.POSE_HANDLER.stopImmediateWithBlendOut();
                }
            } else if (stopImmediate) {
                PunchyAnimationManager.POSE_HANDLER.stopImmediateWithBlendOut();
            } else {
                PunchyAnimationManager.POSE_HANDLER.requestStopAfterCurrent();
            }
            holdOnLastFrame = false;
            activeClip = null;
            stopImmediate = false;
            PunchyAnimationManager.clearSourceHand();
        } else {
            ItemAnimationManager.clearPersistentType(class_1268.field_5808, "useItem");
            ItemAnimationManager.clearPersistentType(class_1268.field_5810, "useItem");
        }
        wasUseDown = useDown;
        wasUsing = using;
    }

    /**
     * Stops playback only if this machine was using, but always clears both hands' type and the
     * per-clip state.
     */
    private void resetState() {
        if (wasUsing) {
            PunchyAnimationManager.POSE_HANDLER.setLooping(false);
            if (stopImmediate) {
                PunchyAnimationManager.POSE_HANDLER.stopImmediateWithBlendOut();
            } else {
                PunchyAnimationManager.POSE_HANDLER.requestStopAfterCurrent();
            }
        }
        ItemAnimationManager.clearPersistentType(class_1268.field_5808, "useItem");
        ItemAnimationManager.clearPersistentType(class_1268.field_5810, "useItem");
        holdOnLastFrame = false;
        activeClip = null;
        stopImmediate = false;
        wasUsing = false;
        PunchyAnimationManager.clearSourceHand();
    }

    /**
     * A null clip returns with no state changed, so activeClip and holdOnLastFrame keep describing
     * the previous clip.
     */
    private void playInteract(class_310 client, class_1268 hand) {
        UseSelection selection = resolveUseSelection(client, hand);
        AnimationClip clip = selection.clip;
        if (clip == null) return;
        CustomAnimationResolver.applyLoopSpeed(selection.entry);
        PunchyAnimationManager.setSourceHand(client, hand);
        boolean dualHanded = clip.isEffectActive("dual_handed", 0.0f);
        if (dualHanded) {
            PunchyAnimationManager.POSE_HANDLER.setActiveArm(null);
        } else {
            class_1306 arm = PunchyAnimationManager.getUseArm(client, hand);
            PunchyAnimationManager.POSE_HANDLER.setActiveArm(arm);
        }
        boolean hold = clip.isHoldOnLastFrame();
        PunchyAnimationManager.POSE_HANDLER.setLooping(!hold);
        float speedMultiplier = PunchyAnimationManager.clipSpeedMultiplier(clip);
        // Blend-in is skipped for rapid re-triggers within FAST_TRIGGER_WINDOW_TICKS and always
        // for a clip named use_bow.
        boolean skipBlendIn = shouldSkipBlendIn(client) || PunchyAnimationManager.isClipNamed(clip, "use_bow");
        PunchyAnimationManager.POSE_HANDLER.play(clip, speedMultiplier, skipBlendIn, hold);
        // Recorded after each play so the next trigger is measured from this start.
        lastTriggerTick = currentTick(client);
        holdOnLastFrame = hold;
        activeClip = clip;
        stopImmediate = CustomAnimationResolver.shouldStopImmediately(selection.entry);
    }

    private boolean shouldSkipBlendIn(class_310 client) {
        long now = currentTick(client);
        return lastTriggerTick > 0L && (now - lastTriggerTick) <= FAST_TRIGGER_WINDOW_TICKS;
    }

    /**
     * Returns 0 when field_1687 is null, which shouldSkipBlendIn never treats as a recent trigger.
     */
    private long currentTick(class_310 client) {
        return client.field_1687 == null ? 0L : client.field_1687.method_8510();
    }

    private AnimationClip resolveUseClip(class_310 client, class_1268 hand) {
        if (client == null || client.field_1724 == null) {
            return PunchyAnimationManager.INTERACT_CLIP;
        }
        class_1799 stack = client.field_1724.method_5998(hand);
        if (stack.method_7909() instanceof class_1753 || stack.method_7909() instanceof class_1764 || stack.method_7909() instanceof class_1835) {
            return null;
        }
        PunchyTuningConfig.CustomAnimationEntry entry = CustomAnimationResolver.findEntry(stack, "useItem");
        String customName = CustomAnimationResolver.resolveSingleName(entry);
        if (customName != null && !customName.isBlank()) {
            AnimationClip customClip = PunchyAnimationManager.resolveNamedClip(customName, client, hand);
            if (customClip != null) {
                return customClip;
            }
        }

        VanillaFirstPersonItemLayer.ToolKind kind = ToolKindResolver.resolveItemKind(stack, VanillaFirstPersonItemLayer.ToolKind.INGREDIENT);
        if (kind == VanillaFirstPersonItemLayer.ToolKind.HOE || kind == VanillaFirstPersonItemLayer.ToolKind.AXE) {
            return PunchyAnimationManager.resolveHandedClip("mining_use_foward", client, hand);
        }
        if (kind == VanillaFirstPersonItemLayer.ToolKind.SHOVEL) {
            return PunchyAnimationManager.resolveHandedClip("mining_use_digging", client, hand);
        }
        return PunchyAnimationManager.resolveHandedClip("interact", client, hand);
    }

    /**
     * Only while a hold clip is playing: a trigger resolving to the very same clip instance,
     * compared by identity, is ignored so the held last frame is not restarted.
     */
    private boolean shouldIgnoreTrigger(class_310 client, class_1268 hand) {
        if (holdOnLastFrame && PunchyAnimationManager.POSE_HANDLER.isPlaying()) {
            AnimationClip clip = resolveUseSelection(client, hand).clip;
            return clip != null && clip == activeClip;
        }
        return false;
    }

    /**
     * Resolution order: with no client or player, INTERACT_CLIP; stacks of class_1753, class_1764
     * or class_1835 give no clip; next a custom "useItem" entry whose named clip resolves; then
     * ToolKind, with HOE or AXE giving mining_use_foward and SHOVEL giving mining_use_digging;
     * else interact. An axe with no custom entry thus gets mining_use_foward. Only the custom path
     * returns an entry.
     */
    private UseSelection resolveUseSelection(class_310 client, class_1268 hand) {
        if (client == null || client.field_1724 == null) {
            return new UseSelection(PunchyAnimationManager.INTERACT_CLIP, null);
        }
        class_1799 stack = client.field_1724.method_5998(hand);
        if (stack.method_7909() instanceof class_1753 || stack.method_7909() instanceof class_1764 || stack.method_7909() instanceof class_1835) {
            return new UseSelection(null, null);
        }
        PunchyTuningConfig.CustomAnimationEntry entry = CustomAnimationResolver.findEntry(stack, "useItem");
        String customName = CustomAnimationResolver.resolveSingleName(entry);
        if (customName != null && !customName.isBlank()) {
            AnimationClip customClip = PunchyAnimationManager.resolveNamedClip(customName, client, hand);
            if (customClip != null) {
                return new UseSelection(customClip, entry);
            }
        }

        VanillaFirstPersonItemLayer.ToolKind kind = ToolKindResolver.resolveItemKind(stack, VanillaFirstPersonItemLayer.ToolKind.INGREDIENT);
        if (kind == VanillaFirstPersonItemLayer.ToolKind.HOE || kind == VanillaFirstPersonItemLayer.ToolKind.AXE) {
            return new UseSelection(PunchyAnimationManager.resolveHandedClip("mining_use_foward", client, hand), null);
        }
        if (kind == VanillaFirstPersonItemLayer.ToolKind.SHOVEL) {
            return new UseSelection(PunchyAnimationManager.resolveHandedClip("mining_use_digging", client, hand), null);
        }
        return new UseSelection(PunchyAnimationManager.resolveHandedClip("interact", client, hand), null);
    }

    private record UseSelection(AnimationClip clip, PunchyTuningConfig.CustomAnimationEntry entry) {}

    /**
     * Bow, crossbow and spear checks all require method_6115, the matching stack and the use key
     * held. A release of the key therefore ends the step-aside on the same tick.
     */
    private boolean isBowUseActive(class_310 client) {
        if (client == null || client.field_1724 == null) {
            return false;
        }
        class_1799 usingStack = client.field_1724.method_6030();
        return client.field_1724.method_6115()
                && usingStack.method_7909() instanceof class_1753
                && client.field_1690 != null
                && client.field_1690.field_1904.method_1434();
    }

    private boolean isSpearUseActive(class_310 client) {
        if (client == null || client.field_1724 == null) {
            return false;
        }
        class_1799 usingStack = client.field_1724.method_6030();
        return client.field_1724.method_6115()
                && SpearStateMachine.isSpearStack(usingStack)
                && client.field_1690 != null
                && client.field_1690.field_1904.method_1434();
    }

    private boolean isCrossbowUseActive(class_310 client) {
        if (client == null || client.field_1724 == null) {
            return false;
        }
        class_1799 usingStack = client.field_1724.method_6030();
        return client.field_1724.method_6115()
                && usingStack.method_7909() instanceof class_1764
                && client.field_1690 != null
                && client.field_1690.field_1904.method_1434();
    }
}
