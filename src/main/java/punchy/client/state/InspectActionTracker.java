package punchy.client.state;

/**
 * One-shot latch for an inspect request. Repeated records before a consume count as one.
 */
public final class InspectActionTracker {
    private static boolean requested;

    private InspectActionTracker() {
    }

    public static void record() {
        requested = true;
    }

    public static boolean consume() {
        if (!requested) {
            return false;
        }
        requested = false;
        return true;
    }
}
