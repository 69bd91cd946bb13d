/*
 * A mutable request: only the ad id is fixed at construction, and the selection fields are public
 * and start null or false.
 */
package unnamed;

import com.yao.guang.adcore.ad.loader.AdLoader;

/** What a caller asks of the pools or the preloader: the ad id, its pool key (the ad id unless set) and how to choose. */
public class AdRequest {
    private final String adId;
    public String poolKey, sourceName, sourceTag;
    public AdLoader preferred;
    public boolean strict, forced, bypassCheck;

    public AdRequest(String adId) {
        this.adId = adId;
        // Requests that never set a pool key therefore share one pool per ad id.
        this.poolKey = adId;
    }

    public String getAdId() { return adId; }
    public String getPoolKey() { return poolKey; }
    public String getSourceName() { return sourceName; }
    public String getSourceTag() { return sourceTag; }
    public AdLoader getPreferred() { return preferred; }
    public boolean isStrict() { return strict; }
    public boolean isForced() { return forced; }
    public boolean isBypassCheck() { return bypassCheck; }
}
