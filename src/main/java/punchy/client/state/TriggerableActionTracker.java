package punchy.client.state;

import net.minecraft.class_1268;

/**
 * One-shot latch for a triggerable clip. A second record before consumption overwrites the first.
 */
public final class TriggerableActionTracker {
    private static Trigger pending;

    private TriggerableActionTracker() {
    }

    /**
     * A null hand searches the main hand, then the offhand; a key code of -1 means no key.
     */
    public static void record(class_1268 hand, int keyCode) {
        pending = new Trigger(hand, keyCode);
    }

    public static Trigger consumeTrigger() {
        Trigger trigger = pending;
        pending = null;
        return trigger;
    }

    public record Trigger(class_1268 hand, int keyCode) {
    }
}
