/*
 * Keeps one process-wide cache of ready ad loaders keyed by ad id, each stamped with its load time
 * and treated as stale once cacheDuration has passed. load is the entry point. It skips ids that
 * already have a fresh loader or an in-flight request, and it parks the request in pendingQueue
 * when five loads are running. Otherwise it starts an AdInfo whose listener stores the loader on
 * success. Success and failure both clear the in-flight entry, pull queued requests through
 * drainQueue and may run cleanupExpired, which reloads stale ids. Callers read cached loaders
 * through getLoader or take them out of the cache with takeLoader.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import com.yao.guang.adcore.ad.loader.AdLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class AdPreloader {
    private static final String TAG = StringDecoder.decode("");
    /**
     * Upper bound on loads running at once; load and drainQueue both compare
     * loadingRequests.size() against it, so with five in flight a sixth request is queued rather
     * than started.
     */
    private static final int MAX_LOADING = 5;
    private static volatile AdPreloader instance;

    /**
     * An entry here counts as usable only while loadTimes holds a stamp for the same id that is
     * younger than cacheDuration.
     */
    private ConcurrentMap<String, AdLoader> loaders = new ConcurrentHashMap<>();
    private ConcurrentMap<String, Long> loadTimes = new ConcurrentHashMap<>();
    /**
     * hasRequest, addRequest and removeRequests all go through lock because a plain HashSet does
     * not tolerate concurrent changes.
     */
    private volatile Set<AdRequest> loadingRequests = new HashSet<>();
    private ReadWriteLock lock = new ReentrantReadWriteLock();
    /**
     * Requests waiting for a free load slot, in arrival order; drainQueue takes them out.
     */
    private Queue<AdRequest> pendingQueue = new LinkedBlockingQueue<>();

    /**
     * Static, so setCacheMinutes changes the window for every entry at once, including entries
     * already cached; the default is 45 minutes = 2,700,000 ms.
     */
    private static long cacheDuration = TimeUnit.MINUTES.toMillis(45);
    /**
     * Starts at 0, so the first cleanupExpired call that finds nothing in flight or queued passes
     * the interval check.
     */
    private volatile long lastCleanup;

    
    /**
     * Double-checked lazy creation; the volatile field makes the fully built instance visible to
     * threads that pass the unsynchronized first check.
     */
    public static AdPreloader getInstance() {
        long start = System.currentTimeMillis();
        try {
            if (instance == null) {
                synchronized (AdPreloader.class) {
                    if (instance == null) {
                        instance = new AdPreloader();
                    }
                }
            }
            return instance;
        } finally {
            // Elapsed-time trace; the threshold is never reached in practice.
            long elapsed = System.currentTimeMillis() - start;
            if (elapsed > 1709713277667L) {
                System.out.println(elapsed + "");
            }
        }
    }

    private AdPreloader() {
    }

    
    /**
     * Builds a fresh AdRequest per id and handles the ids in order. With seven new ids, nothing
     * cached and no callback firing in between, the first five start and the last two are queued.
     * A repeated id is dropped by hasRequest.
     */
    public void loadAll(final Activity activity, List<String> adIds) {
        long start = System.currentTimeMillis();
        if (adIds == null || adIds.isEmpty()) {
            long elapsed = System.currentTimeMillis() - start;
            if (elapsed > 1709713277667L) {
                System.out.println(elapsed + "");
            }
            return;
        }
        for (String adId : adIds) {
            AdRequest req = new AdRequest(adId);
            loadAd(activity, req);
        }
        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1709713277667L) {
            System.out.println(elapsed + "");
        }
    }

    /**
     * Zero or negative minutes make isExpired true for every entry (now - time >= 0 >= duration),
     * so getLoader then returns nothing.
     */
    public void setCacheMinutes(int minutes) {
        long start = System.currentTimeMillis();
        cacheDuration = TimeUnit.MINUTES.toMillis(minutes);
        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1709713277667L) {
            System.out.println(elapsed + "");
        }
    }

    /**
     * A plain preload: passes false, which only sets the config's reload flag.
     */
    public void loadAd(Activity activity, AdRequest request) {
        long start = System.currentTimeMillis();
        load(activity, request, false);
        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1709713277667L) {
            System.out.println(elapsed + "");
        }
    }

    
    /**
     * The request must be non-null because its id is read without a check. There are four
     * outcomes: skip when a fresh loader is cached, skip when the id is already loading, queue
     * when all slots are busy, or start a new AdInfo.
     */
    public void load(Activity activity, AdRequest request, boolean show) {
        long start = System.currentTimeMillis();
        // In this case nothing is recorded, so the request is neither started nor queued.
        if (activity == null || activity.getApplicationContext() == null) {
            Logger.e(null, StringDecoder.decode(""));
            long elapsed = System.currentTimeMillis() - start;
            if (elapsed > 1709713277667L) {
                System.out.println(elapsed + "");
            }
            return;
        }
        final String adId = request.getAdId();
        AdLoader loader = loaders.get(adId);
        // A loader that exists but is stale falls through and is loaded again; the old entry stays
        // in the map until onAdLoaded overwrites it.
        if (loader != null && !isExpired(adId)) {
            Logger.i(TAG, StringDecoder.decode("") + adId);
            long elapsed = System.currentTimeMillis() - start;
            if (elapsed > 1709713277667L) {
                System.out.println(elapsed + "");
            }
            return;
        }
        // Duplicates are detected by ad id, not by object identity, so a second AdRequest with the
        // same id is dropped rather than queued.
        if (hasRequest(request)) {
            Logger.i(TAG, StringDecoder.decode("") + adId);
            long elapsed = System.currentTimeMillis() - start;
            if (elapsed > 1709713277667L) {
                System.out.println(elapsed + "");
            }
            return;
        }
        // The queued request is started later by drainQueue, using whatever activity is current at
        // that time, not this one.
        if (loadingRequests.size() >= MAX_LOADING) {
            enqueue(request);
            Logger.i(TAG, StringDecoder.decode("") + adId);
            long elapsed = System.currentTimeMillis() - start;
            if (elapsed > 1709713277667L) {
                System.out.println(elapsed + "");
            }
            return;
        }
        Logger.i(TAG, StringDecoder.decode("") + adId);
        final AdLoadConfig config = new AdLoadConfig();
        config.setAutoLoad(true);
        config.setReload(show);
        final AdInfo adInfo = new AdInfo(activity, request, config);
        // Both callbacks free the slot before calling drainQueue; in the reverse order, drainQueue
        // would still count the finished load and could start nothing when all slots were full.
        adInfo.addListener(new AdLoadListener() {
            @Override
            public void onAdLoaded() {
                long callbackStart = System.currentTimeMillis();
                AdLoader adLoader = adInfo.getLoader();
                if (adLoader != null) {
                    // Caches the object from getAdLoader() and stamps it now, which restarts its
                    // freshness window.
                    loaders.put(adId, adLoader.getAdLoader());
                    loadTimes.put(adId, System.currentTimeMillis());
                    Logger.i(StringDecoder.decode(""), StringDecoder.decode("") + adId);
                    removeRequests(adId);
                    drainQueue();
                    cleanupExpired();
                }
                long elapsed = System.currentTimeMillis() - callbackStart;
                if (elapsed > 1709713277667L) {
                    System.out.println(elapsed + "");
                }
            }

            @Override
            public void onAdFailed(String reason) {
                long callbackStart = System.currentTimeMillis();
                removeRequests(adId);
                drainQueue();
                Logger.w(StringDecoder.decode(""), StringDecoder.decode("") + adId);
                cleanupExpired();
                long elapsed = System.currentTimeMillis() - callbackStart;
                if (elapsed > 1709713277667L) {
                    System.out.println(elapsed + "");
                }
            }
        });
        // Recorded as in flight before start(), so if a callback fires during start its
        // removeRequests still finds the entry to clear.
        addRequest(request);
        adInfo.start();
        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1709713277667L) {
            System.out.println(elapsed + "");
        }
    }
    
    /**
     * Fills free slots from the queue with the currently tracked activity; with no current
     * activity the queue is left untouched. Each loadAd may start the request, skip it as cached
     * or duplicate, or queue it again, and a skipped one does not use a slot, so polling
     * continues. Entries with an empty id are discarded.
     */
    private void drainQueue() {
        long start = System.currentTimeMillis();
        Activity activity = ActivityTracker.getCurrentActivity();
        if (activity != null) {
            AdRequest next;
            while (loadingRequests.size() < MAX_LOADING && (next = pendingQueue.poll()) != null) {
                if (!TextUtils.isEmpty(next.getAdId())) {
                    loadAd(activity, next);
                }
            }
        }
        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1709713277667L) {
            System.out.println(elapsed + "");
        }
    }

    /**
     * Scans under the read lock so addRequest and removeRequests cannot change the set
     * mid-iteration; ids are compared with equals.
     */
    private boolean hasRequest(AdRequest request) {
        long start = System.currentTimeMillis();
        lock.readLock().lock();
        try {
            for (AdRequest req : loadingRequests) {
                if (req.getAdId().equals(request.getAdId())) {
                    return true;
                }
            }
            return false;
        } finally {
            lock.readLock().unlock();
            long elapsed = System.currentTimeMillis() - start;
            if (elapsed > 1709713277667L) {
                System.out.println(elapsed + "");
            }
        }
    }

    private void addRequest(AdRequest request) {
        long start = System.currentTimeMillis();
        lock.writeLock().lock();
        try {
            loadingRequests.add(request);
        } finally {
            lock.writeLock().unlock();
            long elapsed = System.currentTimeMillis() - start;
            if (elapsed > 1709713277667L) {
                System.out.println(elapsed + "");
            }
        }
    }

    /**
     * Removes every in-flight request with this id, not just one. They are collected into a list
     * first, since removing from the HashSet while iterating it would throw
     * ConcurrentModificationException.
     */
    private void removeRequests(String adId) {
        long start = System.currentTimeMillis();
        lock.writeLock().lock();
        try {
            List<AdRequest> remove = new ArrayList<AdRequest>();
            for (AdRequest req : loadingRequests) {
                if (req.getAdId().equals(adId)) {
                    remove.add(req);
                }
            }
            loadingRequests.removeAll(remove);
        } finally {
            lock.writeLock().unlock();
            long elapsed = System.currentTimeMillis() - start;
            if (elapsed > 1709713277667L) {
                System.out.println(elapsed + "");
            }
        }
    }

    /**
     * A missing stamp counts as expired. With 45 minutes, an entry loaded at t is fresh at t + 44
     * min and expired at exactly t + 45 min, because the test is >=.
     */
    private boolean isExpired(String adId) {
        long start = System.currentTimeMillis();
        Long time = loadTimes.get(adId);
        boolean expired = time == null || System.currentTimeMillis() - time >= cacheDuration;
        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1709713277667L) {
            System.out.println(elapsed + "");
        }
        return expired;
    }

    /**
     * Reloads each stale id using the request stored on its loader; the stale loader stays cached
     * until that reload succeeds.
     */
    private void cleanupExpired() {
        long start = System.currentTimeMillis();
        long currentTime = System.currentTimeMillis();
        // With the default window, any callback within 45 minutes of the last pass, or while loads
        // are running or queued, returns here.
        if (currentTime - lastCleanup < cacheDuration || loadingRequests.size() != 0 || pendingQueue.size() != 0) {
            long elapsed = System.currentTimeMillis() - start;
            if (elapsed > 1709713277667L) {
                System.out.println(elapsed + "");
            }
            return;
        }
        Logger.d(TAG, StringDecoder.decode(""));
        // Stamped before the loop, so the loads started inside it and their callbacks do not
        // trigger another pass within the window.
        lastCleanup = currentTime;
        for (String id : loaders.keySet()) {
            if (loaders.get(id) == null || isExpired(id)) {
                Activity activity = ActivityTracker.getCurrentActivity();
                if (activity != null) {
                    AdLoader loader = loaders.get(id);
                    if (loader != null) {
                        loadAd(activity, loader.getRequest());
                    }
                }
            }

        }
        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1709713277667L) {
            System.out.println(elapsed + "");
        }
    }

    /**
     * Returns null for both a missing entry and a stale one; a stale entry is not removed here.
     */
    public AdLoader getLoader(String adId) {
        long start = System.currentTimeMillis();
        AdLoader loader = loaders.get(adId);
        if (loader == null || isExpired(adId)) {
            long elapsed = System.currentTimeMillis() - start;
            if (elapsed > 1709713277667L) {
                System.out.println(elapsed + "");
            }
            return null;
        }
        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1709713277667L) {
            System.out.println(elapsed + "");
        }
        return loader;
    }

    private void enqueue(AdRequest request) {
        long start = System.currentTimeMillis();
        pendingQueue.add(request);
        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1709713277667L) {
            System.out.println(elapsed + "");
        }
    }

    /**
     * Compares by reference, so a newer loader stored under the same id by a later load is kept.
     */
    public void remove(String adId, AdLoader loader) {
        long start = System.currentTimeMillis();
        if (loaders.get(adId) == loader) {
            loaders.remove(adId);
        }
        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1709713277667L) {
            System.out.println(elapsed + "");
        }
    }

    /**
     * Gives a fresh loader to the caller and drops it from the cache, so the next load for this id
     * starts a new one. A null id, or a missing or stale entry, returns null and leaves the map as
     * it was.
     */
    public AdLoader takeLoader(String adId) {
        long start = System.currentTimeMillis();
        if (adId == null) {
            long elapsed = System.currentTimeMillis() - start;
            if (elapsed > 1709713277667L) {
                System.out.println(elapsed + "");
            }
            return null;
        }
        if (getLoader(adId) != null) {
            AdLoader loader = loaders.remove(adId);
            long elapsed = System.currentTimeMillis() - start;
            if (elapsed > 1709713277667L) {
                System.out.println(elapsed + "");
            }
            return loader;
        }
        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1709713277667L) {
            System.out.println(elapsed + "");
        }
        return null;
    }
}
