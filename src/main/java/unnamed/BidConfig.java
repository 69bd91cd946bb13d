/*
 * Non-instantiable holder of two public-field data classes; Config lists Thresholds, and each one
 * pairs an integer ad id with a minimum price.
 */
package unnamed;

import java.util.List;

/** The bidding config: how long entries wait before they bid, and each ad id's lowest price. */
public final class BidConfig {
    private BidConfig() {
    }

    public static class Config {
        public int expiryMinutes;
        public List<Threshold> thresholds;
    }

    public static class Threshold {
        public int adId;
        public double minPrice;
    }
}
