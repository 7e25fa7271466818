/*
 * Holds static mining flags shared across callers: the record methods set or clear whether mining
 * is active, and recordStart also raises a one-shot trigger that consumeTrigger reads and clears.
 */
package punchy.client.state;

public final class MiningActionTracker {
    private static boolean miningActive;
    private static boolean triggered;

    private MiningActionTracker() {
    }

    public static void recordStart() {
        miningActive = true;
        triggered = true;
    }

    public static void recordContinue() {
        miningActive = true;
    }

    public static void recordStop() {
        miningActive = false;
    }

    public static boolean isMiningActive() {
        return miningActive;
    }

    /**
     * Returns true at most once after each recordStart, however often it is called.
     */
    public static boolean consumeTrigger() {
        if (!triggered) {
            return false;
        }
        triggered = false;
        return true;
    }
}
