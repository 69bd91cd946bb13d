/*
 * Writes one info log line, tagged AdReporter, with the discarded loader's source, slot and floor
 * price.
 */
package unnamed;

import com.yao.guang.adcore.ad.loader.AdLoader;

/** Reports a loader the pool discarded, and the better one kept. */
public final class AdReporter {
    private AdReporter() {
    }

    public static void report(AdLoader loader, AdLoader better) {
        // For example "s1 slot7 2.5 < s2 slot9 4.0"; without a better loader only the first three
        // fields appear.
        Logger.i("AdReporter", loader.getSourceName() + " " + loader.getSlotId() + " " + loader.getFloorPrice()
                + (better == null ? "" : " < " + better.getSourceName() + " " + better.getSlotId() + " " + better.getFloorPrice()));
    }
}
