package punchy.client.state;

import net.minecraft.class_1268;
import net.minecraft.class_1294;
import net.minecraft.class_310;
import net.minecraft.class_746;

/**
 * One-shot latch for an attack. The critical candidate is taken at the head of startAttack and
 * copied into the attack when recordAttack(hand) runs, because startAttack's return clears the
 * candidate after the swing has already recorded the attack. A second record before consumption
 * overwrites the hand and keeps either critical flag.
 */
public final class AttackActionTracker {
    private static boolean pendingCritical;
    private static Attack trigger;

    private AttackActionTracker() {
    }

    public record Attack(class_1268 hand, boolean critical) {
    }

    /**
     * Vanilla's critical-hit rule for the local player, read before the attack resets the attack
     * strength and sprint.
     */
    public static void recordCriticalCandidate(class_310 mc) {
        class_746 player = mc == null ? null : mc.field_1724;
        pendingCritical = player != null
            && player.method_7261(0.5F) > 0.9F
            && player.field_6017 > 0.0F
            && !player.method_24828()
            && !player.method_6101()
            && !player.method_5799()
            && !player.method_6059(class_1294.field_5919)
            && !player.method_5765()
            && !player.method_5624();
    }

    /** startAttack always acts with the main hand. */
    public static void recordAttack() {
        recordAttack(class_1268.field_5808);
    }

    public static void recordAttack(class_1268 hand) {
        boolean critical = pendingCritical || (trigger != null && trigger.critical());
        trigger = new Attack(hand == null ? class_1268.field_5808 : hand, critical);
        pendingCritical = false;
    }

    /** Drops only the candidate; an attack already recorded keeps its flag. */
    public static void clearPendingCritical() {
        pendingCritical = false;
    }

    public static Attack consumeTrigger() {
        Attack attack = trigger;
        trigger = null;
        return attack;
    }
}
