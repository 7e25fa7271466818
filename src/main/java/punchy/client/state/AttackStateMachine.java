package punchy.client.state;

import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_1799;
import net.minecraft.class_1835;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_7923;

import punchy.client.animation.PunchyAnimationManager;
import punchy.client.animation.data.AnimationClip;
import punchy.compat.BetterCombatCompat;
import punchy.config.PunchyTuningConfig;

/**
 * Plays one melee clip on the attacking arm for each attack AttackActionTracker recorded. Better
 * Combat combos come first, then the item's critical and combo entries, then the built-in clips.
 */
public class AttackStateMachine {
    private static final long FAST_TRIGGER_WINDOW_TICKS = 4;

    private long lastTriggerTick = -1L;
    private AnimationClip lastAttackClip;
    private int comboIndex;

    public void tick(class_310 client) {
        if (client == null || client.field_1724 == null || client.field_1761 == null) return;
        // Consumed every tick, so stale attacks never pile up.
        AttackActionTracker.Attack attack = AttackActionTracker.consumeTrigger();
        if (attack == null) return;
        class_1268 hand = attack.hand() == null ? class_1268.field_5808 : attack.hand();
        if (PunchyAnimationManager.isHandBlacklisted(client, hand)) return;
        // An attack is a user action: it aborts an equip, or the equip would stop the clip at once.
        if (HandEquipStateMachine.isEquipInProgress() && !HandEquipStateMachine.abortEquipForAction(client)) return;

        class_1799 stack = client.field_1724.method_5998(hand);
        // The combo goes on while the previous attack clip still plays; otherwise it starts over.
        boolean comboContinues = lastAttackClip != null && PunchyAnimationManager.POSE_HANDLER.isPlaying()
                && PunchyAnimationManager.POSE_HANDLER.getCurrentClip() == lastAttackClip;
        comboIndex = comboContinues ? comboIndex + 1 : 0;

        PunchyTuningConfig.CustomAnimationEntry entry = null;
        AnimationClip clip = null;
        if (BetterCombatCompat.isAvailable() && BetterCombatCompat.isWeaponStack(stack)) {
            PunchyTuningConfig.BetterCombatEntry combat = CustomAnimationResolver.findBetterCombatEntry(stack, "attack");
            clip = pickCombo(CustomAnimationResolver.resolveBetterCombatComboNames(combat), client, hand);
        }
        if (clip == null) {
            entry = CustomAnimationResolver.findEntry(stack, "attack");
            if (attack.critical()) {
                clip = PunchyAnimationManager.resolveNamedClip(CustomAnimationResolver.resolveCriticalName(entry), client, hand);
            }
            if (clip == null) {
                clip = pickCombo(CustomAnimationResolver.resolveComboNames(entry), client, hand);
            }
        }
        if (clip == null) {
            entry = null;
            clip = resolveBuiltInClip(client, stack, hand);
        }
        if (clip == null) return;
        playAttack(client, hand, clip, entry);
    }

    private AnimationClip pickCombo(List<String> names, class_310 client, class_1268 hand) {
        if (names.isEmpty()) return null;
        return PunchyAnimationManager.resolveNamedClip(names.get(comboIndex % names.size()), client, hand);
    }

    private AnimationClip resolveBuiltInClip(class_310 client, class_1799 stack, class_1268 hand) {
        AnimationClip clip = null;
        if (stack.method_7909() instanceof class_1835) {
            clip = PunchyAnimationManager.resolveHandedClip("attack_trident", client, hand);
        } else if (SpearStateMachine.isSpearStack(stack)) {
            clip = PunchyAnimationManager.resolveHandedClip("attack_spear", client, hand);
        } else if (isMace(stack)) {
            clip = PunchyAnimationManager.resolveHandedClip("attack_mace", client, hand);
        }
        // A variant that resolves to nothing falls back to the plain attack clip.
        return clip != null ? clip : PunchyAnimationManager.resolveHandedClip("attack", client, hand);
    }

    private static boolean isMace(class_1799 stack) {
        if (stack.method_7960()) return false;
        class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());
        return id != null && "mace".equals(id.method_12832());
    }

    private void playAttack(class_310 client, class_1268 hand, AnimationClip clip, PunchyTuningConfig.CustomAnimationEntry entry) {
        CustomAnimationResolver.applyLoopSpeed(entry);
        PunchyAnimationManager.setSourceHand(client, hand);
        class_1306 useArm = PunchyAnimationManager.getUseArm(client, hand);
        boolean dualHanded = clip.isEffectActive("dual_handed", 0f);
        // The trident attack plays with no arm filter, as it does when mining.
        boolean allArms = dualHanded || PunchyAnimationManager.isClipNamed(clip, "attack_trident");
        PunchyAnimationManager.POSE_HANDLER.setActiveArm(allArms ? null : useArm);
        PunchyAnimationManager.POSE_HANDLER.setLooping(false);
        long now = client.field_1687 == null ? 0L : client.field_1687.method_8510();
        boolean skipBlendIn = lastTriggerTick > 0L && now - lastTriggerTick <= FAST_TRIGGER_WINDOW_TICKS;
        PunchyAnimationManager.POSE_HANDLER.play(clip, PunchyAnimationManager.clipSpeedMultiplier(clip), skipBlendIn);
        lastTriggerTick = now;
        lastAttackClip = clip;
        // A two-handed swing hides the offhand until the clip ends; any other attack clears it.
        PunchyAnimationManager.setSuppressOffhandForAttack(clip, clip.hasEffectAny("dual_handed"));
        if (PunchyAnimationManager.isClipNamed(clip, "attack_spear")) {
            MovementStateMachine.get().triggerSpearImpact(useArm);
        }
    }
}
