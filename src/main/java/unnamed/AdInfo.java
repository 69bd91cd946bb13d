/*
 * Each start call creates a fresh AdLoader, adds it to loaders, makes it the one getLoader
 * returns, and then loads it with this object as listener. When the SDK calls back, the outcome is
 * forwarded to every listener added by then, in the order they were added. The descriptive public
 * fields are set directly by the caller and are only read here.
 */
package unnamed;

import android.app.Activity;

import com.yao.guang.adcore.ad.loader.AdLoader;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** One ad load for an activity: starts the SDK loader, tells the listeners when it ends, and holds the slot facts the pools read. */
public class AdInfo implements AdLoadListener {
    public final Activity activity;
    public final AdRequest request;
    public final AdLoadConfig config;
    public String appKey, groupKey, description, label;
    public boolean fixed, direct, retryable, preloaded, exclusive;
    /**
     * Every loader ever started is kept here and none is removed, so contains also answers for
     * earlier attempts.
     */
    public final Set<AdLoader> loaders = ConcurrentHashMap.newKeySet();
    private final List<AdLoadListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Volatile, so a thread calling getLoader sees the latest start.
     */
    private volatile AdLoader loader;

    public AdInfo(Activity activity, AdRequest request, AdLoadConfig config) {
        this.activity = activity;
        this.request = request;
        this.config = config;
    }

    public String getAppKey() { return appKey; }
    public String getGroupKey() { return groupKey; }
    public String getDescription() { return description; }
    public String getLabel() { return label; }
    public boolean isFixed() { return fixed; }
    public boolean isDirect() { return direct; }
    public boolean isRetryable() { return retryable; }
    public boolean isPreloaded() { return preloaded; }
    public boolean isExclusive() { return exclusive; }
    public AdLoader getLoader() { return loader; }

    public boolean contains(AdLoader l) {
        // The null check is needed because a concurrent key set throws on a null lookup.
        return l != null && loaders.contains(l);
    }

    public void addListener(AdLoadListener listener) {
        listeners.add(listener);
    }

    public void start() {
        AdLoader l = new AdLoader();
        l.adInfo = this;
        l.request = request;
        l.slotId = request.getAdId();
        loaders.add(l);
        // Published before load, so a listener that fires during load already sees this loader.
        loader = l;
        l.load(this);
    }

    @Override
    public void onAdLoaded() {
        for (AdLoadListener l : listeners) l.onAdLoaded();
    }

    @Override
    public void onAdFailed(String reason) {
        for (AdLoadListener l : listeners) l.onAdFailed(reason);
    }
}
