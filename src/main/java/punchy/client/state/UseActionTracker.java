/*
 * Holds one pending use trigger and its hand in static state. recordUse sets it, consumeTrigger
 * returns it once and clears it, and a newer record overwrites an unconsumed one.
 */
package punchy.client.state;

import net.minecraft.class_1268;

public final class UseActionTracker {
    private static boolean triggered = false;
    private static class_1268 triggerHand = class_1268.field_5808;

    private UseActionTracker() {
    }

    public static void recordUse(class_1268 hand) {
        triggered = true;
        triggerHand = hand;
    }

    public static class_1268 consumeTrigger() {
        if (!triggered) {
            return null;
        }

        triggered = false;
        return triggerHand;
    }

    public static void clear() {
        triggered = false;
    }
}
