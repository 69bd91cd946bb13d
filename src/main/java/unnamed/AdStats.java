/*
 * Static helpers that write into a LoaderStats: recordOutcome overwrites the outcome, and
 * markSkipped adds to the running skip count.
 */
package unnamed;

/** Records on a loader's stats. */
public final class AdStats {
    private AdStats() {
    }

    public static void recordOutcome(LoaderStats stats, String slot, int result, String slotId) {
        stats.outcome = result;
    }

    public static void markSkipped(LoaderStats stats, int count) {
        stats.skipped += count;
    }
}
