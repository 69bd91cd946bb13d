/*
 * One-method callback that receives a single BidResult per request.
 */
package unnamed;

/** Gets the result of {@link BidManager#requestBid}, null when nothing bids. */
public interface BidCallback {
    void onResult(BidResult result);
}
