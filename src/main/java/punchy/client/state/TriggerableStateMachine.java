/*
 * Plays "triggerable" custom animations configured on held items. A trigger comes from
 * TriggerableActionTracker or from a configured key going down. Each tick handles at most one
 * trigger, preferring a queued one over key polling. It then resolves a CustomAnimationEntry for
 * the trigger's hand, or tries the main then the off hand when the trigger has no hand, and plays
 * the named clip once. Key presses are edge-detected through the static LAST_KEY_STATE map, which
 * all instances share. While an equip is in progress, tick returns before consuming or polling
 * anything.
 */
package punchy.client.state;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1041;
import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_3675;

import punchy.client.animation.ItemAnimationManager;
import punchy.client.animation.PunchyAnimationManager;
import punchy.client.animation.data.AnimationClip;
import punchy.config.PunchyConfig;
import punchy.config.PunchyTuningConfig;

public class TriggerableStateMachine {
    /**
     * Key code to its down state at the last poll; codes no longer bound on held items are pruned
     * each poll.
     */
    private static final Map<Integer, Boolean> LAST_KEY_STATE = new HashMap<>();

    /**
     * Records a trigger with key code -1, which makes resolveEntryForKey take the no-key path and
     * prefer an entry with no key bound.
     */
    public static void trigger(class_1268 hand) {
        TriggerableActionTracker.record(hand, -1);
    }

    public void tick(class_310 client) {
        if (client == null || client.field_1724 == null) return;
        // Returning here leaves any queued trigger in the tracker and skips key polling. A key
        // pressed during the equip therefore reads as a fresh press afterwards.
        if (HandEquipStateMachine.isEquipInProgress()) return;

        TriggerableActionTracker.Trigger trigger = TriggerableActionTracker.consumeTrigger();
        if (trigger == null) {
            trigger = pollKeyTrigger(client);
        }
        if (trigger == null) {
            return;
        }

        // Forced before resolution, so the "triggerable" type is applied even when no clip is
        // found.
        ItemAnimationManager.forceTypeOnce(trigger.hand(), "triggerable");
        ClipSelection selection;
        if (trigger.hand() != null) {
            class_1799 stack = client.field_1724.method_5998(trigger.hand());
            selection = resolveFromStack(client, stack, trigger.hand(), "triggerable", trigger.keyCode());
        } else {
            selection = resolveCustomClip(client, "triggerable", trigger.keyCode());
        }
        if (selection.clip == null) {
            return;
        }
        playClip(client, selection);
    }

    /**
     * Plays the clip once without looping. No hand or an active dual_handed effect leaves the arm
     * null, and the source hand defaults to class_1268.field_5808 when the selection has no hand.
     */
    private void playClip(class_310 client, ClipSelection selection) {
        AnimationClip clip = selection.clip;
        if (clip == null) return;
        // Applied from the entry before play so the configured loop speed is in place when the
        // clip starts.
        CustomAnimationResolver.applyLoopSpeed(selection.entry);
        class_1306 arm = selection.hand == null ? null : PunchyAnimationManager.getUseArm(client, selection.hand);
        if (clip.isEffectActive("dual_handed", 0.0f)) {
            arm = null;
        }
        PunchyAnimationManager.setSourceHand(client, selection.hand == null ? class_1268.field_5808 : selection.hand);
        PunchyAnimationManager.POSE_HANDLER.setActiveArm(arm);
        PunchyAnimationManager.POSE_HANDLER.setLooping(false);
        float speedMultiplier = PunchyAnimationManager.clipSpeedMultiplier(clip);
        PunchyAnimationManager.POSE_HANDLER.play(clip, speedMultiplier, false);
    }

    /**
     * Main hand first; the off hand is tried only when the main hand yields no clip.
     */
    private ClipSelection resolveCustomClip(class_310 client, String type, int keyCode) {
        if (client == null || client.field_1724 == null) return new ClipSelection(null, null, null);
        class_1799 main = client.field_1724.method_6047();
        ClipSelection selection = resolveFromStack(client, main, class_1268.field_5808, type, keyCode);
        if (selection.clip != null) return selection;
        class_1799 off = client.field_1724.method_6079();
        return resolveFromStack(client, off, class_1268.field_5810, type, keyCode);
    }

    /**
     * Returns an empty selection for a null or blacklisted stack or a blank name. If
     * resolveNamedClip fails, the selection keeps the hand and entry but has a null clip.
     */
    private ClipSelection resolveFromStack(class_310 client, class_1799 stack, class_1268 hand, String type, int keyCode) {
        if (stack == null) return new ClipSelection(null, null, null);
        if (PunchyConfig.isItemBlacklisted(stack)) return new ClipSelection(null, null, null);
        List<PunchyTuningConfig.CustomAnimationEntry> entries = CustomAnimationResolver.findEntries(stack, type);
        PunchyTuningConfig.CustomAnimationEntry entry = resolveEntryForKey(entries, keyCode);
        String name = CustomAnimationResolver.resolveSingleName(entry);
        if (name == null || name.isBlank()) return new ClipSelection(null, null, null);
        return new ClipSelection(PunchyAnimationManager.resolveNamedClip(name, client, hand), hand, entry);
    }

    /**
     * With a key code, only an entry whose key matches is returned, with no fallback. For example,
     * code 70 against entries keyed "" and a key matching 70 gives the second, and no match gives
     * null. Without a key code, the first unkeyed entry wins, else the first entry.
     */
    private PunchyTuningConfig.CustomAnimationEntry resolveEntryForKey(
            List<PunchyTuningConfig.CustomAnimationEntry> entries,
            int keyCode
    ) {
        if (entries == null || entries.isEmpty()) return null;
        if (keyCode >= 0) {
            for (PunchyTuningConfig.CustomAnimationEntry entry : entries) {
                if (entry == null) continue;
                if (TriggerableKeyResolver.matches(entry.key, keyCode)) return entry;
            }
            return null;
        }
        // Without a key, prefer an entry that has no key bound
        for (PunchyTuningConfig.CustomAnimationEntry entry : entries) {
            if (entry == null) continue;
            if (entry.key == null || entry.key.isBlank()) return entry;
        }
        return entries.get(0);
    }

    /**
     * Returns null without touching LAST_KEY_STATE while field_1755 is set or there is no window.
     */
    private TriggerableActionTracker.Trigger pollKeyTrigger(class_310 client) {
        if (client == null || client.field_1724 == null || client.field_1755 != null) return null;
        class_1041 window = client.method_22683();
        if (window == null) return null;
        List<PunchyTuningConfig.CustomAnimationEntry> mainEntries =
                CustomAnimationResolver.findEntries(client.field_1724.method_6047(), "triggerable");
        List<PunchyTuningConfig.CustomAnimationEntry> offEntries =
                CustomAnimationResolver.findEntries(client.field_1724.method_6079(), "triggerable");
        // Clearing means a key already held when a keyed item is next in hand reads as a fresh
        // press.
        if (mainEntries.isEmpty() && offEntries.isEmpty()) {
            LAST_KEY_STATE.clear();
            return null;
        }
        List<KeyCandidate> candidates = new ArrayList<>();
        addCandidates(candidates, mainEntries, class_1268.field_5808);
        addCandidates(candidates, offEntries, class_1268.field_5810);
        if (candidates.isEmpty()) {
            LAST_KEY_STATE.clear();
            return null;
        }

        // Fire on the first key that went from up to down since the last poll
        Set<Integer> activeCodes = new HashSet<>();
        KeyCandidate fired = null;
        for (KeyCandidate candidate : candidates) {
            int code = candidate.keyCode;
            activeCodes.add(code);
            boolean down = class_3675.method_15987(window.method_4490(), code);
            boolean wasDown = LAST_KEY_STATE.getOrDefault(code, false);
            if (down && !wasDown && fired == null) {
                fired = candidate;
            }
            LAST_KEY_STATE.put(code, down);
        }
        // Drops codes not bound this poll so a stale true cannot suppress a press once the key is
        // bound again.
        LAST_KEY_STATE.keySet().removeIf(code -> !activeCodes.contains(code));

        if (fired == null) return null;
        return new TriggerableActionTracker.Trigger(fired.hand, fired.keyCode);
    }

    /**
     * Main-hand candidates are added first, so on a tie the main hand fires; keys that resolve to
     * a negative code are skipped.
     */
    private void addCandidates(List<KeyCandidate> out, List<PunchyTuningConfig.CustomAnimationEntry> entries, class_1268 hand) {
        if (entries == null || entries.isEmpty()) return;
        for (PunchyTuningConfig.CustomAnimationEntry entry : entries) {
            if (entry == null) continue;
            int keyCode = TriggerableKeyResolver.resolveKeyCode(entry.key);
            if (keyCode < 0) continue;
            out.add(new KeyCandidate(hand, keyCode));
        }
    }

    private record ClipSelection(AnimationClip clip, class_1268 hand, PunchyTuningConfig.CustomAnimationEntry entry) {}

    private record KeyCandidate(class_1268 hand, int keyCode) {}
}
