package punchy.client.render;

/**
 * Per-thread marker for the span in which an in-hand boat (and its chest) is drawn. push and pop
 * must pair, and extra pops leave depth at 0.
 */
public final class BoatInHandContext {
    private static final ThreadLocal<int[]> DEPTH = ThreadLocal.withInitial(() -> new int[1]);

    private BoatInHandContext() {
    }

    public static void push() {
        DEPTH.get()[0]++;
    }

    public static void pop() {
        int[] depth = DEPTH.get();
        depth[0] = Math.max(0, depth[0] - 1);
    }

    public static boolean isActive() {
        return DEPTH.get()[0] > 0;
    }
}
