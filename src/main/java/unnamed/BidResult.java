/*
 * Immutable value: all three fields are final and set once in the constructor, and extra is passed
 * through untyped.
 */
package unnamed;

/** The winning bid of an ad id: its price and the loader's extra data. */
public final class BidResult {
    public final int adId;
    public final double price;
    public final Object extra;

    public BidResult(int adId, double price, Object extra) {
        this.adId = adId;
        this.price = price;
        this.extra = extra;
    }
}
