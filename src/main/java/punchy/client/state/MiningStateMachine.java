/*
 * Drives the main-hand mining pose animation once per tick from MiningActionTracker's active flag.
 * tick decides whether mining is on, keeping it on for a short grace period while the attack key
 * stays held. While mining, it calls playPunch to restart the clip when mining begins, the clip
 * has ended or the held item changed. When mining ends, it stops the pose handler either at once
 * or after the current cycle, as playPunch chose. wasMining, stopGraceTicks, stopImmediate,
 * lastMiningStack and lastTriggerTick carry state from one tick to the next.
 */
package punchy.client.state;

import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_1799;
import net.minecraft.class_1835;
import net.minecraft.class_2487;
import net.minecraft.class_310;

import punchy.client.animation.ItemAnimationManager;
import punchy.client.animation.PunchyAnimationManager;
import punchy.client.animation.data.AnimationClip;
import punchy.client.render.ToolKindResolver;
import punchy.client.renderer.layer.VanillaFirstPersonItemLayer;
import punchy.config.PunchyTuningConfig;

public class MiningStateMachine {
    private boolean wasMining;
    /**
     * Starts at -1 so that shouldSkipBlendIn is false until a clip has played; a play at tick 0,
     * when no world is loaded, also never counts.
     */
    private long lastTriggerTick = -1L;
    /**
     * A replay within this many ticks of the previous one skips blend-in: last play at 100 and now
     * 104 skips it, 105 blends.
     */
    private static final long FAST_TRIGGER_WINDOW_TICKS = 4;
    private int stopGraceTicks = 0;
    /**
     * Cap on consecutive ticks that mining is kept on after the tracker reports a stop.
     */
    private static final int MAX_GRACE_TICKS = 20;
    /**
     * Set by playPunch from the config entry of the clip it played, read once when mining ends,
     * then reset.
     */
    private boolean stopImmediate;
    /**
     * Copy of the stack from the last play, compared by hasItemChanged; reset to field_8037 when
     * mining ends.
     */
    private class_1799 lastMiningStack = class_1799.field_8037;

    public void tick(class_310 client) {
        if (client == null || client.field_1724 == null || client.field_1761 == null) return;

        // A blacklisted main hand always clears the persistent type, but the pose is blended out
        // only if mining was on. Returning here leaves the grace counter untouched.
        if (PunchyAnimationManager.isHandBlacklisted(client, class_1268.field_5808)) {
            if (wasMining) {
                ItemAnimationManager.clearPersistentType(class_1268.field_5808, "mining");
                PunchyAnimationManager.POSE_HANDLER.setLooping(false);
                PunchyAnimationManager.POSE_HANDLER.stopImmediateWithBlendOut();
                stopImmediate = false;
                lastMiningStack = class_1799.field_8037;
            } else {
                ItemAnimationManager.clearPersistentType(class_1268.field_5808, "mining");
            }
            wasMining = false;
            return;
        }
        boolean rawMining = MiningActionTracker.isMiningActive() && (client.field_1724 == null || !client.field_1724.method_7325());
        boolean mining = rawMining;
        
        // Mining grace period logic
        if (rawMining) {
            stopGraceTicks = 0;
        } else if (wasMining) {
            // Keep mining for up to MAX_GRACE_TICKS while the attack key is still held
            if (stopGraceTicks < MAX_GRACE_TICKS && client.field_1690.field_1886.method_1434()) {
                stopGraceTicks++;
                mining = true;
            }
        }

        MiningActionTracker.consumeTrigger();

        // Abort equip if we start mining (right hand)
        if (mining && HandEquipStateMachine.isEquipInProgress()) {
            // Returning before wasMining is updated makes the next tick see the same previous
            // state and try the abort again.
            if (!HandEquipStateMachine.abortEquipForAction(client)) {
                return;
            }
        }

        if (mining) {
            class_1799 stack = client.field_1724.method_6047();
            ItemAnimationManager.setPersistentType(class_1268.field_5808, "mining", true, true);
            PunchyAnimationManager.POSE_HANDLER.setLooping(true);
            
            // Restart the clip when mining begins, the clip is no longer playing, or the held item changed
            if (!wasMining || !PunchyAnimationManager.POSE_HANDLER.isPlaying() || hasItemChanged(lastMiningStack, stack)) {
                playPunch();
            }
        } else if (wasMining) {
            ItemAnimationManager.clearPersistentType(class_1268.field_5808, "mining");
            PunchyAnimationManager.POSE_HANDLER.setLooping(false);
            
            if (stopImmediate) {
                PunchyAnimationManager.POSE_HANDLER.stopImmediateWithBlendOut();
            } else {
                PunchyAnimationManager.POSE_HANDLER.requestStopAfterCurrent();
            }
            stopImmediate = false;
            lastMiningStack = class_1799.field_8037;
        } else {
            ItemAnimationManager.clearPersistentType(class_1268.field_5808, "mining");
        }
        wasMining = mining;
    }

    private void playPunch() {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return;

        class_1799 stack = mc.field_1724.method_6047();
        
        VanillaFirstPersonItemLayer.ToolKind kind = ToolKindResolver.resolveItemKind(stack, VanillaFirstPersonItemLayer.ToolKind.INGREDIENT);
        
        // Try custom animation first
        PunchyTuningConfig.CustomAnimationEntry entry = CustomAnimationResolver.findEntry(stack, "mining");
        // A clip named by the custom entry takes precedence; only when none resolves are the
        // built-in clips used.
        AnimationClip clip = resolveCustomMiningClip(mc, stack, entry);
        
        if (clip == null) {
            CustomAnimationResolver.applyLoopSpeed(null);
            // Fall back to the punch clip, or a tool-specific clip
            clip = PunchyAnimationManager.resolveHandedClip("punch", mc, class_1268.field_5808);
            
            if (stack.method_7909() instanceof class_1835) {
                AnimationClip tridentClip = PunchyAnimationManager.resolveHandedClip("attack_trident", mc, class_1268.field_5808);
                if (tridentClip != null) clip = tridentClip;
            } else if (kind == VanillaFirstPersonItemLayer.ToolKind.PICKAXE || kind == VanillaFirstPersonItemLayer.ToolKind.HOE) {
                clip = PunchyAnimationManager.resolveHandedClip("mining_foward", mc, class_1268.field_5808);
            } else if (kind == VanillaFirstPersonItemLayer.ToolKind.AXE) {
                clip = PunchyAnimationManager.resolveHandedClip("mining_sideways", mc, class_1268.field_5808);
            } else if (kind == VanillaFirstPersonItemLayer.ToolKind.SHOVEL) {
                clip = PunchyAnimationManager.resolveHandedClip("mining_digging", mc, class_1268.field_5808);
            }
        } else {
            CustomAnimationResolver.applyLoopSpeed(entry);
        }

        // With no clip, nothing plays, and lastMiningStack and stopImmediate keep their old
        // values.
        if (clip != null) {
            stopImmediate = CustomAnimationResolver.shouldStopImmediately(entry);
            class_1306 arm = PunchyAnimationManager.getMiningArm();
            // The trident clip is played with no active arm; every other clip uses the mining arm.
            if (PunchyAnimationManager.isClipNamed(clip, "attack_trident")) {
                PunchyAnimationManager.POSE_HANDLER.setActiveArm(null);
            } else {
                PunchyAnimationManager.POSE_HANDLER.setActiveArm(arm);
            }
            float speedMultiplier = PunchyAnimationManager.clipSpeedMultiplier(clip);
            boolean skipBlendIn = shouldSkipBlendIn();
            PunchyAnimationManager.POSE_HANDLER.play(clip, speedMultiplier, skipBlendIn);
            // Recorded after shouldSkipBlendIn has been read, so the window is measured from the
            // previous play.
            lastTriggerTick = currentTick();
            lastMiningStack = copyStack(stack);
        }
    }

    private class_1799 copyStack(class_1799 stack) {
        if (stack == null || stack.method_7960()) return class_1799.field_8037;
        return stack.method_7972();
    }

    /**
     * Reports a change when the item differs, or when the tags differ once "Damage" is removed
     * from copies of both. For example, previous with no tag and current with a non-empty tag
     * counts as a change, and previous with a tag and current with none also does, since
     * equals(null) is false.
     */
    private boolean hasItemChanged(class_1799 previous, class_1799 current) {
        class_1799 prev = previous == null ? class_1799.field_8037 : previous;
        class_1799 now = current == null ? class_1799.field_8037 : current;
        if (!prev.method_31574(now.method_7909())) return true;
        class_2487 prevTag = prev.method_7969();
        class_2487 nowTag = now.method_7969();
        if (prevTag == null && nowTag == null) return false;
        class_2487 prevCopy = prevTag == null ? null : prevTag.method_10553();
        class_2487 nowCopy = nowTag == null ? null : nowTag.method_10553();
        if (prevCopy != null) prevCopy.method_10551("Damage");
        if (nowCopy != null) nowCopy.method_10551("Damage");
        // A missing previous tag counts as equal to an empty current one.
        if (prevCopy == null) return nowCopy != null && !nowCopy.method_33133();
        return !prevCopy.equals(nowCopy);
    }

    private AnimationClip resolveCustomMiningClip(class_310 client, class_1799 stack, PunchyTuningConfig.CustomAnimationEntry entry) {
        if (stack == null) return null;
        String name = CustomAnimationResolver.resolveSingleName(entry);

        // No name or a blank name means there is no custom clip, so playPunch falls back to the
        // built-in clips.
        if (name == null || name.isBlank()) return null;
        
        return PunchyAnimationManager.resolveNamedClip(name, client, class_1268.field_5808);
    }

    private boolean shouldSkipBlendIn() {
        long now = currentTick();
        return lastTriggerTick > 0L && now - lastTriggerTick <= FAST_TRIGGER_WINDOW_TICKS;
    }

    private long currentTick() {
        class_310 mc = class_310.method_1551();
        // Reads as 0 with no world, which shouldSkipBlendIn never treats as a real play.
        return mc.field_1687 == null ? 0L : mc.field_1687.method_8510();
    }
}
