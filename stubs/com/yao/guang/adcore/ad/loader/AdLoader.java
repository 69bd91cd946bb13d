// Stand-in for the ad network SDK's loader (com.yao.guang.adcore), which Maven Central does not serve.
// Only the members the ad stack calls; its state is plain fields set by whoever makes it; no networking.
package com.yao.guang.adcore.ad.loader;

import android.os.Handler;
import android.os.Looper;

import unnamed.AdInfo;
import unnamed.AdLoadListener;
import unnamed.AdRequest;
import unnamed.LoaderStats;

public class AdLoader {
    public static class AdType {
        public String name = "";

        public String getName() { return name; }
    }

    public int adId, position, useCount, weight;
    public String name, slotId, unitId, sourceName, sourceTag, positionCode;
    public double price, ecpm, floorPrice;
    public boolean ready, loading, failed, expired, closed, consumed, bidding, primaryType, secondaryType;
    public AdType adType = new AdType();
    public Object extra;
    public AdInfo adInfo, altInfo;
    public AdRequest request;
    public AdLoader replacement;
    public LoaderStats stats = new LoaderStats();

    public int getAdId() { return adId; }
    public String getName() { return name; }
    public String getSlotId() { return slotId; }
    public String getUnitId() { return unitId; }
    public String getSourceName() { return sourceName; }
    public String getSourceTag() { return sourceTag; }
    public String getPositionCode() { return positionCode; }
    public double getPrice() { return price; }
    public double getEcpm() { return ecpm; }
    public double getFloorPrice() { return floorPrice; }
    public int getPosition() { return position; }
    public void setPosition(int position) { this.position = position; }
    public int getUseCount() { return useCount; }
    public int getWeight() { return weight; }
    public boolean isReady() { return ready; }
    public boolean isLoading() { return loading; }
    public boolean isFailed() { return failed; }
    public boolean isExpired() { return expired; }
    public boolean isClosed() { return closed; }
    public boolean isConsumed() { return consumed; }
    public boolean isBidding() { return bidding; }
    public boolean isPrimaryType() { return primaryType; }
    public boolean isSecondaryType() { return secondaryType; }
    public AdType getAdType() { return adType; }
    public Object getExtra() { return extra; }
    public AdInfo getAdInfo() { return adInfo; }
    public AdInfo getAltInfo() { return altInfo; }
    public AdRequest getRequest() { return request; }
    public LoaderStats getStats() { return stats; }
    public AdLoader getAdLoader() { return this; }

    public void lock() { useCount++; }

    public void release() { if (useCount > 0) useCount--; }

    public void requeue() { }

    public void restart() { }

    public AdLoader takeReplacement() {
        AdLoader r = replacement == null ? this : replacement;
        replacement = null;
        return r;
    }

    /** The SDK answers on the main thread once the load ends: here it ends at once, failing if {@code failed} was set. */
    public void load(AdLoadListener listener) {
        loading = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            loading = false;
            ready = !failed;
            if (failed) listener.onAdFailed(slotId); else listener.onAdLoaded();
        });
    }
}
