/*
 * Receives all bids at once, keyed by integer ad id.
 */
package unnamed;

import java.util.Map;

/** Gets the bids of {@link BidManager#fetchBids}, by ad id. */
public interface BidListener {
    void onBids(Map<Integer, BidEntry> bids);
}
