package punchy.client.render;

/**
 * Tells the vanilla item-use predicates (bow pull, crossbow charge, ...) to read 0 while a Punchy
 * use clip has not reached its mesh start. Set once per tick by PunchyAnimationManager, read while
 * rendering. The release and mesh starts keep their first snapshot until cleared.
 */
public final class UseAnimationSuppressor {
    private static boolean suppressed;
    private static boolean forced;
    private static long releaseStartTick = -1L;
    private static int releaseStartRemaining = -1;
    private static int meshStartRemaining = -1;

    private UseAnimationSuppressor() {
    }

    public static boolean isSuppressed() {
        return suppressed;
    }

    public static boolean isForced() {
        return forced;
    }

    public static void force(boolean value) {
        forced = value;
    }

    public static void suppress() {
        suppressed = true;
        clearReleaseStart();
    }

    public static void clear() {
        suppressed = false;
        clearReleaseStart();
    }

    /**
     * Example: a first call at tick 1000 with 40 remaining is kept while later calls pass 39, 38...
     */
    public static void release(long worldTime, int remainingUseTicks) {
        suppressed = false;
        if (releaseStartTick < 0L) {
            releaseStartTick = worldTime;
            releaseStartRemaining = remainingUseTicks;
        }
    }

    public static long getReleaseStartTick() {
        return releaseStartTick;
    }

    public static int getReleaseStartRemainingTicks() {
        return releaseStartRemaining;
    }

    public static void clearReleaseStart() {
        releaseStartTick = -1L;
        releaseStartRemaining = -1;
    }

    public static void recordMeshStart(int remainingUseTicks) {
        if (meshStartRemaining < 0) {
            meshStartRemaining = remainingUseTicks;
        }
    }

    public static int getMeshStartRemainingTicks() {
        return meshStartRemaining;
    }

    public static void clearMeshStart() {
        meshStartRemaining = -1;
    }
}
