/*
 * Keeps pools of ad loaders, each pool a ConcurrentSkipListSet of BidEntry stored in a concurrent
 * map under a string key, and hands loaders out on request. Loaders enter through addLoader or
 * storeEntries. Callers query with checkAvailable and countAvailable, and take loaders with
 * takeLoader, takeLoaders or acquire. Most reads first run evictExpired, which drops invalid or
 * expired entries, records the outcome through recordLoad and reports invalid ones through
 * onLoaderDiscarded. trimOverflow caps how many idle bidding entries a pool keeps unless
 * trimLocked is set, and Holder keeps one shared resolver, policy, binder and factory. Nearly
 * every method wraps its body in a wall-clock measurement that is printed only past a fixed
 * threshold.
 */
package unnamed;

import android.os.SystemClock;
import android.text.TextUtils;

import com.yao.guang.adcore.ad.loader.AdLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.SortedSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;

public abstract class AdPool {

    /**
     * Log tag passed to the Logger calls below; the poolId constructor appends its argument to it.
     */
    public String tag = MessageSource.decode("");

    /**
     * When true, trimOverflow returns at once and nothing is trimmed. Within this class only the
     * constructor assigns it, to false.
     */
    public boolean trimLocked;

    /**
     * Pool key to sorted bucket. Set order comes from BidEntry's comparison, and the code here
     * treats set.first() as the top entry. ConcurrentHashMap rejects null keys and values, so
     * lookups with a null key throw NullPointerException.
     */
    public final Map<String, ConcurrentSkipListSet<BidEntry>> entries;

    /**
     * Starts with an empty map; buckets are created lazily by addLoader and storeEntries.
     */
    public AdPool() {
        trimLocked = false;
        entries = new ConcurrentHashMap<>();
    }

    /**
     * Runs the no-argument constructor first, so the map exists before the tag is extended.
     */
    public AdPool(String poolId) {
        this();
        tag += MessageSource.decode("") + poolId;
    }

    /**
     * Returns the shared Holder factory; the policy and resolver getters below follow the same
     * pattern.
     */
    public static AdSourceFactory getFactoryTimed() {
        long start = System.currentTimeMillis();
        AdSourceFactory f = Holder.getFactory();
        long cost = System.currentTimeMillis() - start;
        if (cost > 1709713277777L) System.out.println(cost + "");
        return f;
    }

    public static AdLoadPolicy getPolicyTimed() {
        long start = System.currentTimeMillis();
        AdLoadPolicy p = Holder.getPolicy();
        long cost = System.currentTimeMillis() - start;
        if (cost > 1709713277777L) System.out.println(cost + "");
        return p;
    }

    public static AdSourceResolver getResolverTimed() {
        long start = System.currentTimeMillis();
        AdSourceResolver r = Holder.getResolver();
        long cost = System.currentTimeMillis() - start;
        if (cost > 1709713277777L) System.out.println(cost + "");
        return r;
    }

    /**
     * Searches every bucket whose key equals the target's prefixed app key, its prefixed group key
     * or its description, and keeps the first entry of the bucket with the highest ecpm. Ties keep
     * the bucket found first. Example: matching buckets whose first entries have ecpm 3.0 and 5.0
     * give the 5.0 entry. Returns null when no bucket matches or every match is empty.
     */
    private BidEntry findBestEntry(BidEntry target) {
        long start = System.currentTimeMillis();
        BidEntry ret = null;

        String appKey = "";
        // Each key is read only when the loader has AdInfo; otherwise the empty default stays.
        if (null != target.loader.getAdInfo()) {
            appKey = MessageSource.decode("") + target.loader.getAdInfo().getAppKey();
        }

        String groupKey = "";
        if (null != target.loader.getAdInfo()) {
            groupKey = MessageSource.decode("") + target.loader.getAdInfo().getGroupKey();
        }

        String description = "";
        if (null != target.loader.getAdInfo()) {
            description = target.loader.getAdInfo().getDescription();
        }

        // list.first() throws NoSuchElementException if another thread empties the bucket between
        // the size check and the call; the catch keeps whatever best was found so far.
        try {
            for (String key : entries.keySet()) {
                if (key.equals(appKey) || key.equals(groupKey) || key.equals(description)) {
                    ConcurrentSkipListSet<BidEntry> list = entries.get(key);
                    // Skips empty buckets so that first() is not called on them.
                    if (null == list || list.size() == 0) {
                        continue;
                    }

                    if (null == ret) {
                        ret = list.first();
                    } else if (ret.loader.getEcpm() < list.first().loader.getEcpm()) {
                        ret = list.first();
                    }
                }
            }
        } catch (NoSuchElementException ignored) {
        }
        long cost = System.currentTimeMillis() - start;
        if (cost > 1709713277777L) System.out.println(cost + "");
        return ret;
    }

    /**
     * A sampleResult of 1 inverts the test, so a loader that is loading or has failed counts as
     * usable; any other value requires it to be neither. Example: a loading loader gives true for
     * 1 and false for 0.
     */
    private boolean isUsable(AdLoader loader, int sampleResult) {
        long start = System.currentTimeMillis();
        if (sampleResult == 1) {
            boolean ret = loader.isLoading() || loader.isFailed();
            long cost = System.currentTimeMillis() - start;
            if (cost > 1709713277777L) System.out.println(cost + "");
            return ret;
        }
        boolean ret = !loader.isLoading() && !loader.isFailed();
        long cost = System.currentTimeMillis() - start;
        if (cost > 1709713277777L) System.out.println(cost + "");
        return ret;
    }

    /**
     * Null-tolerant pick: if either side is null the other is returned. Otherwise the higher ecpm
     * wins, and a tie keeps a.
     */
    private AdLoader pickBetter(AdLoader a, AdLoader b) {
        long start = System.currentTimeMillis();
        if (null == a) {
            long cost = System.currentTimeMillis() - start;
            if (cost > 1709713277777L) System.out.println(cost + "");
            return b;
        }
        if (null == b) {
            long cost = System.currentTimeMillis() - start;
            if (cost > 1709713277777L) System.out.println(cost + "");
            return a;
        }
        AdLoader ret = a;
        if (!(a.getEcpm() >= b.getEcpm())) {
            ret = b;
        }
        long cost = System.currentTimeMillis() - start;
        if (cost > 1709713277777L) System.out.println(cost + "");
        return ret;
    }

    /**
     * Builds a new factory each call instead of returning the shared Holder one; the tag gets a
     * decoded prefix.
     */
    public static AdSourceFactory newFactory(String tag) {
        long start = System.currentTimeMillis();
        AdSourceFactory f = new SourceFactoryImpl(MessageSource.decode("") + tag);
        long cost = System.currentTimeMillis() - start;
        if (cost > 1709713277777L) System.out.println(cost + "");
        return f;
    }

    /**
     * Unlike the factory and resolver builders, passes the tag unprefixed and adds a true flag.
     */
    public static AdLoadPolicy newPolicy(String tag) {
        long start = System.currentTimeMillis();
        AdLoadPolicy p = new SourcePolicyImpl(tag, true);
        long cost = System.currentTimeMillis() - start;
        if (cost > 1709713277777L) System.out.println(cost + "");
        return p;
    }

    /**
     * New resolver with a prefixed tag, separate from the Holder instance.
     */
    public static AdSourceResolver newResolver(String tag) {
        long start = System.currentTimeMillis();
        AdSourceResolver r = new SourceResolverImpl(MessageSource.decode("") + tag);
        long cost = System.currentTimeMillis() - start;
        if (cost > 1709713277777L) System.out.println(cost + "");
        return r;
    }

    /**
     * Writes an outcome for one loader into its stats. Callers here pass 1 for invalid entries and
     * 2 for expired ones. A null loader does nothing.
     */
    private void recordLoad(AdLoader loader, int result) {
        long start = System.currentTimeMillis();
        if (null == loader) {
            long cost = System.currentTimeMillis() - start;
            if (cost > 1709713277777L) System.out.println(cost + "");
            return;
        }
        LoaderStats stats = loader.getStats();
        String slot = null;
        if (loader.getAdInfo() != null) {
            slot = loader.getAdInfo().getLabel();
        }
        // The slot listing from describeSources is appended only when the loader's AdInfo has a
        // non-empty label, which is also used as the pool key for that listing.
        if (!TextUtils.isEmpty(slot)) {
            stats.appendLog(describeSources(slot));
        }
        // slot may still be null here when the loader has no AdInfo.
        AdStats.recordOutcome(stats, slot, result, loader.getSlotId());
        long cost = System.currentTimeMillis() - start;
        if (cost > 1709713277777L) System.out.println(cost + "");
    }

    /**
     * Builds one debug message holding the pool key, the requested source and tag, then each
     * entry's source, tag, slot id, ad type, ecpm and timestamp in list order.
     */
    private void logEntries(List<BidEntry> list, String poolKey, String expectedSource, String expectedTag) {
        long start = System.currentTimeMillis();
        StringBuilder message = new StringBuilder();
        message.append(MessageSource.decode(""));
        message.append(poolKey);
        message.append(MessageSource.decode(""));
        message.append(MessageSource.decode("")).append(expectedSource);
        message.append(MessageSource.decode(""));
        message.append(expectedTag).append(MessageSource.decode("")).append(MessageSource.decode(""));

        new SimpleDateFormat(MessageSource.decode(""), Locale.CHINA);
        for (BidEntry e : list) {
            message.append(MessageSource.decode(""));
            message.append(MessageSource.decode("")).append(e.loader.getSourceName());
            message.append(MessageSource.decode("")).append(e.loader.getSourceTag());
            message.append(MessageSource.decode("")).append(e.loader.getSlotId());
            message.append(MessageSource.decode("")).append(e.loader.getAdType().getName());
            message.append(MessageSource.decode("")).append(e.loader.getEcpm());
            message.append(MessageSource.decode("")).append(e.getTimestamp());
            message.append(MessageSource.decode(""));
            message.append(MessageSource.decode(""));
        }
        message.append(MessageSource.decode(""));
        Logger.debug(tag, message.toString());
        long cost = System.currentTimeMillis() - start;
        if (cost > 1709713277777L) System.out.println(cost + "");
    }

    /**
     * Fallback removal by loader identity, used when removing an equal entry failed. It scans a
     * snapshot for the entry holding the same loader object. If removing that entry from the set
     * fails again, the bucket is rebuilt from the snapshot without it and put back under the key.
     * After that rebuild, callers holding the old set reference see stale contents.
     */
    private void removeEntry(String key, ConcurrentSkipListSet<BidEntry> set, BidEntry target) {
        long start = System.currentTimeMillis();
        // A null target is a no-op apart from timing.
        if (null == target) {
            long cost = System.currentTimeMillis() - start;
            if (cost > 1709713277777L) System.out.println(cost + "");
            return;
        }
        Logger.warn(tag, MessageSource.decode("") + target.loader.getSlotId());
        List<BidEntry> list = new ArrayList<>(set);
        BidEntry found = null;
        for (BidEntry item : list) {
            // Compares loader references, not entries, because equality through the set's
            // comparison already failed in the caller.
            if (item.loader == target.loader) {
                found = item;
                break;
            }
        }
        // The rebuild happens only when the entry was found and the direct remove did not succeed.
        if (null != found && !set.remove(found)) {
            list.remove(found);
            ConcurrentSkipListSet<BidEntry> clone = new ConcurrentSkipListSet<BidEntry>(list);
            entries.put(key, clone);
        }
        long cost = System.currentTimeMillis() - start;
        if (cost > 1709713277777L) System.out.println(cost + "");
    }

    /**
     * Returns first unless the request names a source or tag. In that case it collects first plus
     * the other usable entries, in set order, that share first's floor price, and returns the best
     * match by source, then tag, then timestamp. Example: first has floor 10 and the scan meets
     * floors 10, 10, 8; the list becomes first plus the two 10s, and the scan stops at 8.
     */
    private BidEntry chooseLoader(AdRequest opts, BidEntry first, ConcurrentSkipListSet<BidEntry> set) {
        long start = System.currentTimeMillis();
        String key = opts.getPoolKey();
        String source = opts.getSourceName();
        String tag = opts.getSourceTag();
        boolean bypassCheck = opts.isBypassCheck();
        boolean checkScreen = opts.isStrict();
        BidEntry ret = first;
        if (!TextUtils.isEmpty(source) || !TextUtils.isEmpty(tag)) {
            // Collect the following entries that share the first entry's floor price
            List<BidEntry> list = new ArrayList<>();
            double expectFloor = first.loader.getFloorPrice();
            Iterator<BidEntry> iter = set.iterator();
            boolean brk = false;
            // Skipped entries do not end the scan; only a usable entry with a different floor
            // price sets brk.
            while (iter.hasNext() && !brk) {
                BidEntry item = iter.next();
                AdLoader loader = item.loader;
                // The iterator starts at the beginning of the set, so first itself is met and has
                // to be excluded here.
                if (null == loader || item.isInvalid() || loader.isExpired() || item == first) {
                    continue;
                }
                // When the config is enabled, idle loaders (use count zero, not closed) are passed
                // over unless the request bypasses the check.
                if (!bypassCheck && isEnabled() && isIdle(loader)) {
                    Logger.debug(this.tag, MessageSource.decode("") + key + MessageSource.decode("") + loader.getSlotId() + MessageSource.decode("") + (null == loader.getAdInfo() ? "" : loader.getAdInfo().getDescription()) + MessageSource.decode(""));
                    continue;
                }
                // In strict mode, loaders that AdUtils reports as blocked are never candidates.
                if (checkScreen && AdUtils.isBlocked(loader)) {
                    continue;
                }
                if (expectFloor == loader.getFloorPrice()) {
                    // first is added lazily, so the list stays empty when no other entry shares
                    // its floor; that empty list selects the else branch below.
                    if (list.size() == 0) {
                        list.add(first);
                    }
                    list.add(item);
                } else {
                    brk = true;
                }
            }
            if (list.size() > 0) {
                // Matching source first, then matching tag, then the earlier timestamp
                Collections.sort(list, (o1, o2) -> {
                    long startTime = System.currentTimeMillis();
                    // equals is called on the loader's source name, so a null requested source
                    // simply never matches. The tag side checks the loader's tag for null first.
                    boolean s1 = o1.loader.getSourceName().equals(source);
                    boolean s2 = o2.loader.getSourceName().equals(source);
                    boolean t1 = null != o1.loader.getSourceTag() && o1.loader.getSourceTag().equals(tag);
                    boolean t2 = null != o2.loader.getSourceTag() && o2.loader.getSourceTag().equals(tag);
                    // When both entries match the source, the earlier timestamp sorts first; equal
                    // timestamps return 1. Example: source S with A(S, ts 200), B(tag match, ts
                    // 100), C(neither, ts 50) sorts to A, B, C.
                    if (s1 && s2) {
                        int r = 1;
                        if (o1.getTimestamp() < o2.getTimestamp()) {
                            r = -1;
                        }
                        long cost = System.currentTimeMillis() - startTime;
                        if (cost > 1709713277777L) System.out.println(cost + "");
                        return r;
                    } else if (s1) {
                        long cost = System.currentTimeMillis() - startTime;
                        if (cost > 1709713277777L) System.out.println(cost + "");
                        return -1;
                    } else if (s2) {
                        long cost = System.currentTimeMillis() - startTime;
                        if (cost > 1709713277777L) System.out.println(cost + "");
                        return 1;
                    } else if (t1 && t2) {
                        int r = 1;
                        if (o1.getTimestamp() < o2.getTimestamp()) {
                            r = -1;
                        }
                        long cost = System.currentTimeMillis() - startTime;
                        if (cost > 1709713277777L) System.out.println(cost + "");
                        return r;
                    } else if (t1) {
                        long cost = System.currentTimeMillis() - startTime;
                        if (cost > 1709713277777L) System.out.println(cost + "");
                        return -1;
                    } else if (t2) {
                        long cost = System.currentTimeMillis() - startTime;
                        if (cost > 1709713277777L) System.out.println(cost + "");
                        return 1;
                    } else {
                        int r = 1;
                        if (o1.getTimestamp() < o2.getTimestamp()) {
                            r = -1;
                        }
                        long cost = System.currentTimeMillis() - startTime;
                        if (cost > 1709713277777L) System.out.println(cost + "");
                        return r;
                    }
                });
                logEntries(list, key, source, tag);
                // After sorting, the head of the list is the choice; it may still be first.
                ret = list.get(0);
                Logger.debug(this.tag, MessageSource.decode("") + key + MessageSource.decode("") + ret.loader.getSourceName() + MessageSource.decode("") + ret.loader.getSlotId());
            } else {
                Logger.debug(this.tag, MessageSource.decode("") + key + MessageSource.decode("") + first.loader.getSlotId());
            }
        }
        long cost = System.currentTimeMillis() - start;
        if (cost > 1709713277777L) System.out.println(cost + "");
        return ret;
    }

    /**
     * After evicting stale entries, reports whether any entry's loader has a use count above zero.
     * Null or unknown keys give false.
     */
    private boolean hasLoaders(String key) {
        long start = System.currentTimeMillis();
        if (null == key) {
            long cost = System.currentTimeMillis() - start;
            if (cost > 1709713277777L) System.out.println(cost + "");
            return false;
        }
        if (!entries.containsKey(key)) {
            long cost = System.currentTimeMillis() - start;
            if (cost > 1709713277777L) System.out.println(cost + "");
            return false;
        }
        ConcurrentSkipListSet<BidEntry> set = entries.get(key);
        if (null != set && !set.isEmpty()) {
            evictExpired(set);
        }
        List<BidEntry> list = new ArrayList<>();
        if (null != set) {
            for (BidEntry item : set) {
                AdLoader loader = item.loader;
                if (null != loader && loader.getUseCount() > 0) {
                    list.add(item);
                }
            }
        }
        boolean ret = !list.isEmpty();
        long cost = System.currentTimeMillis() - start;
        if (cost > 1709713277777L) System.out.println(cost + "");
        return ret;
    }

    /**
     * Reports a dropped loader. When the config is disabled it only logs. When enabled, a loader
     * still in use, or one without AdInfo, is only logged. Only an unused loader with AdInfo goes
     * to AdReporter.report together with the better loader, which callers may pass as null.
     */
    private void onLoaderDiscarded(AdLoader loader, AdLoader better) {
        long start = System.currentTimeMillis();
        if (!AdConfig.getInstance().isEnabled()) {
            Logger.info(MessageSource.decode(""), MessageSource.decode("") + loader.getAdType().getName() + MessageSource.decode("") + loader.getSourceName() + " " + loader.getSlotId() + " " + loader.getFloorPrice() + MessageSource.decode(""));
            Logger.info(MessageSource.decode(""), MessageSource.decode("") + loader.getSourceName() + " " + loader.getSlotId() + MessageSource.decode(""));
            long cost = System.currentTimeMillis() - start;
            if (cost > 1709713277777L) System.out.println(cost + "");
            return;
        }
        Logger.info(MessageSource.decode(""), MessageSource.decode(""));
        if (null == loader || loader.getUseCount() != 0) {
            Logger.info(MessageSource.decode(""), MessageSource.decode("") + loader.getAdType().getName() + MessageSource.decode("") + loader.getSourceName() + " " + loader.getSlotId() + " " + loader.getFloorPrice() + MessageSource.decode(""));
            long cost = System.currentTimeMillis() - start;
            if (cost > 1709713277777L) System.out.println(cost + "");
            return;
        }
        Logger.info(MessageSource.decode(""), MessageSource.decode("") + loader.getAdType().getName() + MessageSource.decode("") + loader.getSourceName() + " " + loader.getSlotId() + " " + loader.getFloorPrice() + MessageSource.decode(""));
        if (null != loader.getAdInfo()) {
            AdReporter.report(loader, better);
        } else {
            Logger.warn(MessageSource.decode(""), MessageSource.decode(""));
        }
        Logger.info(MessageSource.decode(""), MessageSource.decode("") + loader.getAdType().getName() + MessageSource.decode("") + loader.getSourceName() + " " + loader.getSlotId() + " " + loader.getFloorPrice() + MessageSource.decode(""));
        long cost = System.currentTimeMillis() - start;
        if (cost > 1709713277777L) System.out.println(cost + "");
    }

    /**
     * Caps the bucket only when its size exceeds the configured pool size. Non-bidding entries and
     * bidding entries that are in use or expired are kept outright. Invalid bidding entries are
     * removed at once. Unused, unexpired bidding entries are ranked by ecpm, and only the top
     * pool-size of them are kept unless exempt. The tracker loader, defaulting to the bucket's
     * first, decides the exemption for attached entries.
     */
    private void trimOverflow(ConcurrentSkipListSet<BidEntry> set, AdLoader tracker) {
        long start = System.currentTimeMillis();
        if (trimLocked) {
            long cost = System.currentTimeMillis() - start;
            if (cost > 1709713277777L) System.out.println(cost + "");
            return;
        }
        if (null == set || set.size() < 1) {
            long cost = System.currentTimeMillis() - start;
            if (cost > 1709713277777L) System.out.println(cost + "");
            return;
        }
        if (null == tracker) {
            // The default tracker is taken after the emptiness check, so first() has an element to
            // return.
            tracker = set.first().loader;
        }
        int maxCount = AdConfig.getInstance().getPoolSize();
        // Total size triggers the trim, but the cap below counts only ranked candidates. Example:
        // pool size 3 and five entries, two non-bidding and three candidates: only invalid ones
        // are removed.
        if (set.size() > maxCount) {

            ConcurrentSkipListSet<BidEntry> copy = new ConcurrentSkipListSet<>();

            Logger.info(MessageSource.decode(""), MessageSource.decode("") + maxCount + MessageSource.decode("") + set.size());
            // Captured before any removal, so every discard in this pass reports against the same
            // top entry.
            BidEntry best = set.first();
            ArrayList<BidEntry> list = new ArrayList<>();
            // Non-bidding and in-use entries are kept; idle bidding entries are ranked below
            for (BidEntry item : set) {
                AdLoader loader = item.loader;
                if (!loader.isBidding()) {
                    copy.add(item);
                } else if (item.isInvalid()) {
                    // Invalid bidding entries leave the live set immediately and are reported as
                    // discarded, instead of being ranked.
                    boolean result = set.remove(item);
                    Logger.info(MessageSource.decode(""), MessageSource.decode("") + loader.getSourceName() + MessageSource.decode("") + loader.getSlotId() + MessageSource.decode("") + loader.getFloorPrice() + MessageSource.decode("") + result + MessageSource.decode("") + Integer.toHexString(item.hashCode()));
                    onLoaderDiscarded(loader, best.loader);
                } else if (loader.getUseCount() == 0 && !loader.isExpired()) {
                    list.add(item);
                } else {
                    copy.add(item);
                }
            }

            // Sorts candidates by descending ecpm.
            Collections.sort(list, (o1, o2) -> {
                long startTime = System.currentTimeMillis();
                if (o1.loader.getEcpm() > o2.loader.getEcpm()) {
                    long cost = System.currentTimeMillis() - startTime;
                    if (cost > 1709713277777L) System.out.println(cost + "");
                    return -1;
                } else if (o1.loader.getEcpm() < o2.loader.getEcpm()) {
                    long cost = System.currentTimeMillis() - startTime;
                    if (cost > 1709713277777L) System.out.println(cost + "");
                    return 1;
                }
                long cost = System.currentTimeMillis() - startTime;
                if (cost > 1709713277777L) System.out.println(cost + "");
                // Equal ecpm places the later timestamp first, because the earlier or equal o1
                // returns 1.
                return o1.getTimestamp() <= o2.getTimestamp() ? 1 : -1;
            });

            Logger.info(MessageSource.decode(""), MessageSource.decode("") + list.size());

            // Example: pool size 3 and candidates with ecpm 9, 7, 5, 3, 1 keep 9, 7 and 5; 3 and 1
            // go unless exempt.
            if (list.size() > maxCount) {
                int n = 0;
                for (BidEntry item : list) {
                    n += 1;
                    if (n <= maxCount) {
                        copy.add(item);
                        continue;
                    }
                    AdLoader loader = item.loader;
                    // An over-cap entry survives if the tracker's AdInfo contains it, its own alt
                    // info contains it, or its weight is positive.
                    boolean attached = null != tracker.getAdInfo() && tracker.getAdInfo().contains(loader);
                    boolean exclusive = null != loader.getAltInfo() && loader.getAltInfo().contains(loader);
                    if (attached || exclusive || loader.getWeight() > 0) {
                        copy.add(item);
                        Logger.info(MessageSource.decode(""), MessageSource.decode("") + loader.getSourceName() + MessageSource.decode("") + loader.getSlotId() + MessageSource.decode("") + loader.getFloorPrice() + MessageSource.decode("") + Integer.toHexString(item.hashCode()));
                    } else {
                        boolean result = set.remove(item);
                        Logger.info(MessageSource.decode(""), MessageSource.decode("") + loader.getSourceName() + MessageSource.decode("") + loader.getSlotId() + MessageSource.decode("") + loader.getFloorPrice() + MessageSource.decode("") + result + MessageSource.decode("") + Integer.toHexString(item.hashCode()));
                        onLoaderDiscarded(loader, best.loader);
                    }
                }
            } else {
                // At or under the cap, every candidate is kept.
                copy.addAll(list);
            }

            // Second sweep: removes any candidate not kept in copy. Membership in copy is judged
            // by BidEntry's comparison. It is skipped when copy is empty or already matches the
            // set size.
            if (copy.size() > 0 && copy.size() != set.size()) {
                set.removeIf(item -> list.contains(item) && !copy.contains(item));
            }
            // The debug dump logs each survivor's age as the elapsed-realtime difference divided
            // by 1000, together with whether it is unused.
            if (ActivityTracker.isDebug()) {
                for (BidEntry item : set) {
                    AdLoader loader = item.loader;
                    Logger.info(MessageSource.decode(""), new StringBuilder().append(MessageSource.decode("")).append(loader.getSourceName()).append(MessageSource.decode("")).append(loader.getSlotId()).append(MessageSource.decode("")).append(Integer.toHexString(item.hashCode())).append(MessageSource.decode("")).append(loader.getUseCount() == 0).append(MessageSource.decode("")).append((SystemClock.elapsedRealtime() - item.getTimestamp()) / 1000).append(MessageSource.decode("")).append(loader.getEcpm()).toString());
                }
            }
        }
        long cost = System.currentTimeMillis() - start;
        if (cost > 1709713277777L) System.out.println(cost + "");
    }

    /**
     * Gives loaders consecutive positions in set iteration order. Example: indexStart 1 and three
     * entries give positions 1, 2, 3. A null set is ignored.
     */
    private void updatePositions(ConcurrentSkipListSet<BidEntry> set, int indexStart) {
        long start = System.currentTimeMillis();
        if (null == set) {
            long cost = System.currentTimeMillis() - start;
            if (cost > 1709713277777L) System.out.println(cost + "");
            return;
        }
        for (BidEntry item : set) {
            item.loader.setPosition(indexStart);
            indexStart += 1;
        }
        long cost = System.currentTimeMillis() - start;
        if (cost > 1709713277777L) System.out.println(cost + "");
    }

    /**
     * Returns the shared Holder binder.
     */
    public static AdSourceBinder getBinderTimed() {
        long start = System.currentTimeMillis();
        AdSourceBinder b = Holder.getBinder();
        long cost = System.currentTimeMillis() - start;
        if (cost > 1709713277777L) System.out.println(cost + "");
        return b;
    }

    /**
     * Returns the first loader in set order that is valid, unexpired, has the given unit id and
     * passes isUsable for sampleResult. It does not remove or release the loader. A null unit id,
     * an unknown group or no match gives null; groupName must not be null, because of the map.
     */
    public AdLoader acquire(String groupName, String unitId, int sampleResult) {
        long start = System.currentTimeMillis();
        if (null == unitId) {
            long cost = System.currentTimeMillis() - start;
            if (cost > 1709713277777L) System.out.println(cost + "");
            return null;
        }
        if (!entries.containsKey(groupName)) {
            long cost = System.currentTimeMillis() - start;
            if (cost > 1709713277777L) System.out.println(cost + "");
            return null;
        }
        ConcurrentSkipListSet<BidEntry> set = entries.get(groupName);
        if (null == set) {
            long cost = System.currentTimeMillis() - start;
            if (cost > 1709713277777L) System.out.println(cost + "");
            return null;
        }
        for (BidEntry item : set) {
            // Invalid entries are skipped here, not evicted.
            if (item.isInvalid()) continue;
            AdLoader loader = item.loader;
            if (null != loader && !loader.isExpired() && unitId.equals(loader.getUnitId()) && isUsable(loader, sampleResult)) {
                long cost = System.currentTimeMillis() - start;
                if (cost > 1709713277777L) System.out.println(cost + "");
                return loader;
            }
        }
        long cost = System.currentTimeMillis() - start;
        if (cost > 1709713277777L) System.out.println(cost + "");
        return null;
    }

    /**
     * Idle means non-null, use count zero and not closed. A closed loader with a use count of zero
     * is therefore not idle.
     */
    public boolean isIdle(AdLoader loader) {
        long start = System.currentTimeMillis();
        boolean ret = null != loader && loader.getUseCount() == 0 && !loader.isClosed();
        long cost = System.currentTimeMillis() - start;
        if (cost > 1709713277777L) System.out.println(cost + "");
        return ret;
    }

    /**
     * Reads the config on each call, so a change takes effect on the next check.
     */
    public boolean isEnabled() {
        long start = System.currentTimeMillis();
        boolean ret = AdConfig.getInstance().isEnabled();
        long cost = System.currentTimeMillis() - start;
        if (cost > 1709713277777L) System.out.println(cost + "");
        return ret;
    }

    /**
     * Hook called with the last position seen when eviction or takeLoader empties a bucket. Here
     * it does nothing; subclasses can override it.
     */
    public void onEmpty(int position) {
        long start = System.currentTimeMillis();
        long cost = System.currentTimeMillis() - start;
        if (cost > 1709713277777L) System.out.println(cost + "");
    }

    /**
     * Dumps only buckets whose key starts with the decoded prefix; dump covers the rest, so the
     * two together list every non-null bucket.
     */
    public String dumpPrefixed() {
        long start = System.currentTimeMillis();
        // Each bucket is written as its key, a separator and the set's toString, followed by a
        // blank line.
        StringBuffer sb = new StringBuffer(MessageSource.decode(""));
        for (String key : entries.keySet()) {
            if (!key.startsWith(MessageSource.decode(""))) continue;
            ConcurrentSkipListSet<BidEntry> set = entries.get(key);
            if (null == set) continue;
            sb.append(key);
            sb.append(MessageSource.decode(""));
            sb.append(set.toString());
            sb.append("\n");
            sb.append("\n");
        }
        String ret = sb.toString();
        long cost = System.currentTimeMillis() - start;
        if (cost > 1709713277777L) System.out.println(cost + "");
        return ret;
    }

    /**
     * Complement of dumpPrefixed: skips keys with the decoded prefix.
     */
    public String dump() {
        long start = System.currentTimeMillis();
        StringBuffer sb = new StringBuffer(MessageSource.decode(""));
        for (String key : entries.keySet()) {
            if (key.startsWith(MessageSource.decode(""))) continue;
            ConcurrentSkipListSet<BidEntry> set = entries.get(key);
            if (null == set) continue;
            sb.append(key);
            sb.append(MessageSource.decode(""));
            sb.append(set.toString());
            sb.append("\n");
            sb.append("\n");
        }
        String ret = sb.toString();
        long cost = System.currentTimeMillis() - start;
        if (cost > 1709713277777L) System.out.println(cost + "");
        return ret;
    }

    /**
     * Returns the live bucket without eviction; changes made through it alter the pool.
     */
    public Set<BidEntry> getEntries(String groupName) {
        long start = System.currentTimeMillis();
        Set<BidEntry> ret = getEntriesTrimmed(groupName, false);
        long cost = System.currentTimeMillis() - start;
        if (cost > 1709713277777L) System.out.println(cost + "");
        return ret;
    }

    /**
     * With trimmed set to true, stale entries are evicted from the live bucket before it is
     * returned. A null or unknown group gives null.
     */
    public Set<BidEntry> getEntriesTrimmed(String groupName, boolean trimmed) {
        long start = System.currentTimeMillis();
        if (null == groupName) {
            long cost = System.currentTimeMillis() - start;
            if (cost > 1709713277777L) System.out.println(cost + "");
            return null;
        }
        if (!entries.containsKey(groupName)) {
            long cost = System.currentTimeMillis() - start;
            if (cost > 1709713277777L) System.out.println(cost + "");
            return null;
        }
        ConcurrentSkipListSet<BidEntry> set = entries.get(groupName);
        if (trimmed && null != set && set.size() > 0) {
            evictExpired(set);
        }
        long cost = System.currentTimeMillis() - start;
        if (cost > 1709713277777L) System.out.println(cost + "");
        return set;
    }

    /**
     * Live values view of the map, not a snapshot.
     */
    public Collection<? extends SortedSet<BidEntry>> getBuckets() {
        long start = System.currentTimeMillis();
        Collection<ConcurrentSkipListSet<BidEntry>> ret = entries.values();
        long cost = System.currentTimeMillis() - start;
        if (cost > 1709713277777L) System.out.println(cost + "");
        return ret;
    }

    /**
     * Stores with no missing set, so expired entries are not filtered out before insertion.
     */
    public void add(String groupName, Set<BidEntry> loaders) {
        long start = System.currentTimeMillis();
        storeEntries(groupName, loaders, null);
        long cost = System.currentTimeMillis() - start;
        if (cost > 1709713277777L) System.out.println(cost + "");
    }

    /**
     * Adds a batch to a bucket, then trims it and clears loaders, so the caller's set is empty
     * afterwards. When missing is supplied, expired entries are added to it and, along with
     * anything it already held, are kept out of the bucket. A null or empty batch only logs.
     */
    public void storeEntries(String groupName, Set<BidEntry> loaders, Set<BidEntry> missing) {
        long start = System.currentTimeMillis();
        Logger.debug(tag, MessageSource.decode("") + groupName + MessageSource.decode(""));
        if (null != loaders && !loaders.isEmpty()) {
            for (BidEntry item : loaders) {
                // Expired entries are collected only when a missing set is given; without one they
                // are inserted like the rest.
                if (null != item && item.loader.isExpired() && null != missing) {
                    missing.add(item);
                }
            }
            Logger.debug(tag, MessageSource.decode("") + groupName + MessageSource.decode("") + loaders.toString());
            ConcurrentSkipListSet<BidEntry> set = entries.get(groupName);
            if (null == set) {
                // computeIfAbsent covers another thread creating the bucket between the get and
                // this line, so both threads share one set.
                set = entries.computeIfAbsent(groupName, k -> new ConcurrentSkipListSet<BidEntry>());
            }

            // The fast path adds everything when there is nothing to exclude.
            if (null == missing || missing.size() == 0) {
                set.addAll(loaders);
            } else {
                for (BidEntry item : loaders) {
                    if (missing.contains(item)) {
                        Logger.warn(tag, MessageSource.decode("") + groupName + MessageSource.decode("") + item.loader.getSlotId() + MessageSource.decode(""));
                    } else {
                        set.add(item);
                    }
                }
            }

            // Uses the first loader of the batch as the trim tracker. loaders is known to be
            // non-empty in this branch, and it must be cleared only after this line.
            trimOverflow(set, loaders.iterator().next().loader);
            Logger.debug(tag, MessageSource.decode("") + groupName + MessageSource.decode("") + set.toString());

            loaders.clear();
            Logger.debug(tag, MessageSource.decode("") + groupName + MessageSource.decode("") + loaders.toString());
        } else {
            Logger.debug(tag, MessageSource.decode("") + groupName + MessageSource.decode(""));
        }
        long cost = System.currentTimeMillis() - start;
        if (cost > 1709713277777L) System.out.println(cost + "");
    }

    /**
     * Empties the bucket but leaves its key mapped, so containsKey stays true and later lookups
     * find an empty set. A null key returns early.
     */
    public void clearKey(String key) {
        long start = System.currentTimeMillis();
        if (null == key) {
            long cost = System.currentTimeMillis() - start;
            if (cost > 1709713277777L) System.out.println(cost + "");
            return;
        }
        Logger.debug(tag, MessageSource.decode("") + key + MessageSource.decode(""));
        if (entries.containsKey(key)) {
            ConcurrentSkipListSet<BidEntry> set = entries.get(key);
            if (null != set) {
                set.clear();
                if (ActivityTracker.isDebug()) {
                    Logger.debug(tag, MessageSource.decode("") + key + MessageSource.decode("") + set.toString());
                }
            }
        }
        long cost = System.currentTimeMillis() - start;
        if (cost > 1709713277777L) System.out.println(cost + "");
    }

    /**
     * Picks one loader from the bucket for a request. It evicts stale entries, walks the set in
     * order, and removes invalid or expired entries it still meets. It skips idle loaders when
     * checks apply and may switch to a same-floor entry matching the requested source or tag. It
     * returns the first choice that is not blocked in strict mode. The returned entry stays in the
     * bucket. Returns null for an unknown key, an empty bucket or no acceptable loader.
     */
    public AdLoader takeLoader(AdRequest opts) {
        long start = System.currentTimeMillis();

        String key = opts.getPoolKey();
        boolean free = opts.isForced();
        String source = opts.getSourceName();
        String tag = opts.getSourceTag();
        AdLoader preferred = opts.getPreferred();
        boolean checkScreen = opts.isStrict();
        boolean bypassCheck = opts.isBypassCheck();

        if (!entries.containsKey(key)) {
            long cost = System.currentTimeMillis() - start;
            if (cost > 1709713277777L) System.out.println(cost + "");
            return null;
        }
        ConcurrentSkipListSet<BidEntry> set = entries.get(key);
        if (null == set || set.isEmpty()) {
            long cost = System.currentTimeMillis() - start;
            if (cost > 1709713277777L) System.out.println(cost + "");
            return null;
        }

        // Eviction can empty the bucket, hence the second emptiness check.
        evictExpired(set);

        if (set.isEmpty()) {
            long cost = System.currentTimeMillis() - start;
            if (cost > 1709713277777L) System.out.println(cost + "");
            return null;
        }
        int lastPosition = -1;
        boolean modified = false;
        // When the key has the decoded prefix and the config overrides this source, entries that
        // match neither the requested source name nor the tag are skipped entirely, even if
        // invalid or expired.
        boolean routeBypass = key.startsWith(MessageSource.decode("")) && AdConfig.getInstance().isOverridden(source);
        Iterator<BidEntry> iterator = set.iterator();
        boolean blocked = false;
        while (iterator.hasNext()) {
            BidEntry entry = iterator.next();
            AdLoader loader = entry.loader;
            lastPosition = loader.getPosition();

            if (routeBypass) {
                boolean match = (!TextUtils.isEmpty(loader.getSourceName()) && loader.getSourceName().equals(source)) || (!TextUtils.isEmpty(loader.getSourceTag()) && loader.getSourceTag().equals(tag));
                if (!match) continue;
            }
            // Entries that went invalid or expired after the earlier eviction are dropped through
            // the iterator, which ConcurrentSkipListSet supports during traversal. Invalid ones
            // are also reported, with no better loader.
            if (entry.isInvalid()) {
                if (ActivityTracker.isDebug()) {
                    if (free) {
                        Logger.debug(this.tag, MessageSource.decode("") + key + MessageSource.decode("") + loader.getSlotId() + MessageSource.decode("") + (null != loader.getAdInfo() ? loader.getAdInfo().getDescription() : "") + MessageSource.decode(""));
                    } else {
                        Logger.debug(this.tag, MessageSource.decode("") + key + MessageSource.decode("") + loader.getSlotId() + MessageSource.decode("") + (null != loader.getAdInfo() ? loader.getAdInfo().getDescription() : "") + MessageSource.decode(""));
                    }
                }
                recordLoad(loader, 1);
                iterator.remove();
                onLoaderDiscarded(loader, null);
                // Marks that this loop removed something, so an emptied bucket triggers onEmpty
                // below.
                blocked = true;
            } else if (loader.isExpired()) {
                if (ActivityTracker.isDebug()) {
                    if (free) {
                        Logger.debug(this.tag, MessageSource.decode("") + key + MessageSource.decode("") + loader.getSlotId() + MessageSource.decode("") + (null != loader.getAdInfo() ? loader.getAdInfo().getDescription() : "") + MessageSource.decode(""));
                    } else {
                        Logger.debug(this.tag, MessageSource.decode("") + key + MessageSource.decode("") + loader.getSlotId() + MessageSource.decode("") + (null != loader.getAdInfo() ? loader.getAdInfo().getDescription() : "") + MessageSource.decode(""));
                    }
                }
                recordLoad(loader, 2);
                iterator.remove();
                blocked = true;
            } else {

                Logger.debug(this.tag, MessageSource.decode("") + source + MessageSource.decode("") + tag);
                // Idle loaders are passed over while the config is enabled, unless the request
                // bypasses the check.
                if (!bypassCheck && isEnabled() && isIdle(loader)) {
                    Logger.debug(this.tag, MessageSource.decode("") + key + MessageSource.decode("") + loader.getSlotId() + MessageSource.decode("") + loader.getFloorPrice() + MessageSource.decode("") + (null != loader.getAdInfo() ? loader.getAdInfo().getDescription() : "") + MessageSource.decode(""));
                    continue;
                }
                // chooseLoader may return a different entry with the same floor price as this one,
                // if it better matches the source or tag.
                AdLoader ret = chooseLoader(opts, entry, set).loader;
                // A blocked choice is not returned. The loop goes on to the next entry, and the
                // blocked loader is marked skipped unless it is the preferred one.
                if (checkScreen && AdUtils.isBlocked(ret)) {

                    Logger.info(this.tag, MessageSource.decode("") + key + MessageSource.decode("") + ret.getSlotId() + MessageSource.decode("") + ret.getPosition() + MessageSource.decode("") + ret.getUnitId() + MessageSource.decode(""));

                    if (null != preferred && ret == preferred) {
                        // Defers the skip mark for the preferred loader until another loader is
                        // actually returned. Example: preferred P is blocked, then Q is returned,
                        // so P gets one skip mark.
                        modified = true;
                    } else {
                        AdStats.markSkipped(ret.getStats(), 1);
                    }

                } else {
                    // modified is true only when preferred is non-null, so preferred is never
                    // dereferenced as null here.
                    if (modified && ret != preferred) {
                        AdStats.markSkipped(preferred.getStats(), 1);
                    }
                    if (ActivityTracker.isDebug()) {
                        if (free) {
                            Logger.debug(this.tag, MessageSource.decode("") + key + MessageSource.decode("") + ret.getSlotId() + MessageSource.decode("") + (null != ret.getAdInfo() ? ret.getAdInfo().getDescription() : "") + MessageSource.decode(""));
                        } else {
                            Logger.debug(this.tag, MessageSource.decode("") + key + MessageSource.decode("") + ret.getSlotId() + MessageSource.decode("") + (null != ret.getAdInfo() ? ret.getAdInfo().getDescription() : "") + MessageSource.decode(""));
                        }
                    }
                    if (ActivityTracker.isDebug()) {
                        Logger.debug(this.tag, MessageSource.decode("") + key + MessageSource.decode("") + set.toString());
                    }
                    // release() is called only for requests that are not forced.
                    if (!free) {
                        ret.release();
                    }
                    // Sets the stats ecpm of the handed-out loader to -1 before returning it.
                    ret.getStats().setEcpm(-1D);

                    long cost = System.currentTimeMillis() - start;
                    if (cost > 1709713277777L) System.out.println(cost + "");
                    return ret;
                }
            }
        }
        // onEmpty fires only if this call removed entries and left the bucket empty.
        if (blocked && set.size() == 0) {
            onEmpty(lastPosition);
        }

        long cost = System.currentTimeMillis() - start;
        if (cost > 1709713277777L) System.out.println(cost + "");
        return null;
    }

    /**
     * Fills a two-slot array with up to two usable loaders in set order, possibly reordered by
     * chooseLoader. Unused slots stay null, and the array itself is never null. Unlike takeLoader,
     * there is no idle check in this loop and removals are not recorded through recordLoad.
     */
    public AdLoader[] takeLoaders(AdRequest opts) {
        long start = System.currentTimeMillis();

        String key = opts.getPoolKey();
        boolean free = opts.isForced();
        String source = opts.getSourceName();
        String tag = opts.getSourceTag();
        AdLoader preferred = opts.getPreferred();
        boolean checkScreen = opts.isStrict();

        AdLoader[] retList = new AdLoader[2];
        if (!entries.containsKey(key)) {
            long cost = System.currentTimeMillis() - start;
            if (cost > 1709713277777L) System.out.println(cost + "");
            return retList;
        }
        ConcurrentSkipListSet<BidEntry> set = entries.get(key);
        int count = 0;
        BidEntry last = null;
        if (null != set && !set.isEmpty()) {

            // Eviction may empty the bucket; an empty bucket returns the all-null array.
            evictExpired(set);

            if (set.isEmpty()) {
                long cost = System.currentTimeMillis() - start;
                if (cost > 1709713277777L) System.out.println(cost + "");
                return retList;
            }
            Iterator<BidEntry> iterator = set.iterator();
            Logger.debug(this.tag, MessageSource.decode(""));
            boolean routeBypass = key.startsWith(MessageSource.decode("")) && AdConfig.getInstance().isOverridden(source);
            // The loop ends as soon as two loaders are collected, so later entries are neither
            // examined nor removed.
            while (iterator.hasNext() && count < 2) {
                Logger.debug(this.tag, MessageSource.decode("") + count);
                BidEntry entry = iterator.next();
                AdLoader loader = entry.loader;

                if (routeBypass) {
                    boolean match = (!TextUtils.isEmpty(loader.getSourceName()) && loader.getSourceName().equals(source)) || (!TextUtils.isEmpty(loader.getSourceTag()) && loader.getSourceTag().equals(tag));
                    if (!match) continue;
                }
                if (entry.isInvalid()) {
                    if (ActivityTracker.isDebug()) {
                        if (free) {
                            Logger.debug(this.tag, MessageSource.decode("") + key + MessageSource.decode("") + loader.getSlotId() + MessageSource.decode("") + (null != loader.getAdInfo() ? loader.getAdInfo().getDescription() : "") + MessageSource.decode(""));
                        } else {
                            Logger.debug(this.tag, MessageSource.decode("") + key + MessageSource.decode("") + loader.getSlotId() + MessageSource.decode("") + (null != loader.getAdInfo() ? loader.getAdInfo().getDescription() : "") + MessageSource.decode(""));
                        }
                    }
                    iterator.remove();
                    onLoaderDiscarded(loader, null);
                } else if (loader.isExpired()) {
                    if (ActivityTracker.isDebug()) {
                        if (free) {
                            Logger.debug(this.tag, MessageSource.decode("") + key + MessageSource.decode("") + loader.getSlotId() + MessageSource.decode("") + (null != loader.getAdInfo() ? loader.getAdInfo().getDescription() : "") + MessageSource.decode(""));
                        } else {
                            Logger.debug(this.tag, MessageSource.decode("") + key + MessageSource.decode("") + loader.getSlotId() + MessageSource.decode("") + (null != loader.getAdInfo() ? loader.getAdInfo().getDescription() : "") + MessageSource.decode(""));
                        }
                    }
                    iterator.remove();

                } else if (checkScreen && AdUtils.isBlocked(loader)) {

                    Logger.info(this.tag, MessageSource.decode("") + key + MessageSource.decode("") + loader.getSlotId() + MessageSource.decode("") + loader.getPosition() + MessageSource.decode("") + loader.getUnitId() + MessageSource.decode(""));

                    if (null != preferred && loader == preferred) {
                        Logger.info(MessageSource.decode(""), MessageSource.decode("") + loader.getSourceName() + MessageSource.decode("") + loader.getSlotId() + MessageSource.decode(""));
                    } else {
                        AdStats.markSkipped(loader.getStats(), 1);
                    }

                } else {
                    if (ActivityTracker.isDebug()) {
                        if (free) {
                            Logger.debug(this.tag, MessageSource.decode("") + key + MessageSource.decode("") + loader.getSlotId() + MessageSource.decode("") + (null != loader.getAdInfo() ? loader.getAdInfo().getDescription() : "") + MessageSource.decode(""));
                        } else {
                            Logger.debug(this.tag, MessageSource.decode("") + key + MessageSource.decode("") + loader.getSlotId() + MessageSource.decode("") + (null != loader.getAdInfo() ? loader.getAdInfo().getDescription() : "") + MessageSource.decode(""));
                        }
                    }
                    if (ActivityTracker.isDebug()) {
                        Logger.debug(this.tag, MessageSource.decode("") + key + MessageSource.decode("") + set.toString());
                    }
                    // Each collected loader has its stats ecpm set to -1 when it is picked.
                    loader.getStats().setEcpm(-1D);
                    last = entry;
                    retList[count] = loader;
                    count += 1;
                }
            }
        }

        // With a source or tag requested, chooseLoader starts from the last collected entry and
        // can bring in a same-floor entry that matches better.
        if (count > 0) {
            if (!TextUtils.isEmpty(source) || !TextUtils.isEmpty(tag)) {
                AdLoader ret = chooseLoader(opts, last, set).loader;
                if (count == 2) {
                    AdLoader a = retList[0];
                    AdLoader b = retList[1];
                    // A chosen loader outside the pair takes the top slot and pushes a down when a
                    // and b share a floor; otherwise it replaces b. Example: floors 10 and 10 with
                    // chosen c give [c, a], and floors 10 and 8 give [a, c].
                    if (ret != a && ret != b) {
                        if (a.getFloorPrice() == b.getFloorPrice()) {
                            retList[0] = ret;
                            retList[1] = a;
                        } else {
                            retList[1] = ret;
                        }
                    } else if (a.getFloorPrice() == b.getFloorPrice() && b == ret) {
                        AdLoader tmp = retList[0];
                        retList[0] = retList[1];
                        retList[1] = tmp;
                    }
                } else {
                    // With one collected loader, the chosen loader takes its slot.
                    retList[0] = ret;
                }
            }
        }
        // When not forced, every loader left in the array is released; loaders displaced by the
        // reordering above are not.
        if (!free) {
            for (int i = 0; i < 2; i++) {
                AdLoader loader = retList[i];
                if (null != loader) {
                    loader.release();
                }
            }
        }

        long cost = System.currentTimeMillis() - start;
        if (cost > 1709713277777L) System.out.println(cost + "");
        return retList;
    }

    /**
     * Counts entries with a loader after eviction. With ignoreUse false, idle loaders are left
     * out. Example: use counts 0, 2, 1 with none closed give 2, or 3 when ignoreUse is true. A
     * null or unknown group gives 0.
     */
    public int countAvailable(String groupName, boolean ignoreUse) {
        long start = System.currentTimeMillis();
        if (null == groupName) {
            long cost = System.currentTimeMillis() - start;
            if (cost > 1709713277777L) System.out.println(cost + "");
            return 0;
        }
        if (!entries.containsKey(groupName)) {
            long cost = System.currentTimeMillis() - start;
            if (cost > 1709713277777L) System.out.println(cost + "");
            return 0;
        }
        ConcurrentSkipListSet<BidEntry> set = entries.get(groupName);
        if (null != set && !set.isEmpty()) {
            evictExpired(set);
        }
        List<BidEntry> list = new ArrayList<>();
        if (null != set) {
            for (BidEntry item : set) {
                AdLoader loader = item.loader;
                if (null != loader) {
                    if (ignoreUse) {
                        list.add(item);
                        continue;
                    }
                    if (isIdle(loader)) continue;
                    list.add(item);
                }
            }
        }
        int ret = list.size();
        long cost = System.currentTimeMillis() - start;
        if (cost > 1709713277777L) System.out.println(cost + "");
        return ret;
    }

    /**
     * With the config disabled, use counts are ignored, so any remaining entry makes this true.
     */
    public boolean hasAvailable(String groupName) {
        long start = System.currentTimeMillis();
        boolean ret = checkAvailable(groupName, null, null, !isEnabled());
        long cost = System.currentTimeMillis() - start;
        if (cost > 1709713277777L) System.out.println(cost + "");
        return ret;
    }

    /**
     * Same as hasAvailable but with a source and tag, which matter only for keys on the
     * route-bypass path.
     */
    public boolean hasMatching(String groupName, String source, String tag) {
        long start = System.currentTimeMillis();
        boolean ret = checkAvailable(groupName, source, tag, !isEnabled());
        long cost = System.currentTimeMillis() - start;
        if (cost > 1709713277777L) System.out.println(cost + "");
        return ret;
    }

    /**
     * Evicts stale entries, then answers whether the bucket can serve a request. On the
     * route-bypass path it needs an entry matching the source or tag that is in use or allowed by
     * ignoreUse. Otherwise ignoreUse alone makes any remaining entry enough, and without it some
     * loader must have a use count above zero.
     */
    public boolean checkAvailable(String groupName, String source, String tag, boolean ignoreUse) {
        long start = System.currentTimeMillis();

        if (null == groupName) {
            long cost = System.currentTimeMillis() - start;
            if (cost > 1709713277777L) System.out.println(cost + "");
            return false;
        }
        if (!entries.containsKey(groupName)) {
            long cost = System.currentTimeMillis() - start;
            if (cost > 1709713277777L) System.out.println(cost + "");
            return false;
        }
        ConcurrentSkipListSet<BidEntry> set = entries.get(groupName);
        if (null != set && !set.isEmpty()) {
            evictExpired(set);
        }
        if (null == set || set.isEmpty()) {
            long cost = System.currentTimeMillis() - start;
            if (cost > 1709713277777L) System.out.println(cost + "");
            return false;
        }
        boolean routeBypass = groupName.startsWith(MessageSource.decode("")) && AdConfig.getInstance().isOverridden(source);
        if (routeBypass) {
            for (BidEntry item : set) {
                AdLoader loader = item.loader;

                // Here idleness uses isIdle, but the other branch tests use count only, so a
                // closed loader with use count zero counts on neither path.
                if (ignoreUse || !isIdle(loader)) {
                    boolean match = (!TextUtils.isEmpty(loader.getSourceName()) && loader.getSourceName().equals(source)) || (!TextUtils.isEmpty(loader.getSourceTag()) && loader.getSourceTag().equals(tag));
                    if (match) {
                        long cost = System.currentTimeMillis() - start;
                        if (cost > 1709713277777L) System.out.println(cost + "");
                        return true;
                    }
                }
            }
        } else {
            // The bucket was already checked non-empty after eviction, so ignoreUse alone answers
            // true.
            if (ignoreUse) {
                long cost = System.currentTimeMillis() - start;
                if (cost > 1709713277777L) System.out.println(cost + "");
                return true;
            }
            for (BidEntry item : set) {
                if (item.loader.getUseCount() > 0) {
                    long cost = System.currentTimeMillis() - start;
                    if (cost > 1709713277777L) System.out.println(cost + "");
                    return true;
                }
            }
        }

        long cost = System.currentTimeMillis() - start;
        if (cost > 1709713277777L) System.out.println(cost + "");
        return false;
    }

    /**
     * checkAvailable with no source or tag, letting the caller choose ignoreUse.
     */
    public boolean hasLoader(String groupName, boolean ignoreUse) {
        long start = System.currentTimeMillis();
        boolean ret = checkAvailable(groupName, null, null, ignoreUse);
        long cost = System.currentTimeMillis() - start;
        if (cost > 1709713277777L) System.out.println(cost + "");
        return ret;
    }

    /**
     * Stores a ready, unexpired loader's replacement in the bucket. It first applies the AdInfo
     * action, then trims if needed, then renumbers positions and puts the bucket back under the
     * key. Loaders that are not ready or already expired are only logged and dropped.
     */
    public void addLoader(String groupName, AdLoader loader) {
        long start = System.currentTimeMillis();
        if (null == loader) {
            long cost = System.currentTimeMillis() - start;
            if (cost > 1709713277777L) System.out.println(cost + "");
            return;
        }
        if (!loader.isReady()) {
            if (ActivityTracker.isDebug()) {
                Logger.debug(tag, new StringBuilder().append(MessageSource.decode("")).append(groupName).append(MessageSource.decode("")).append(loader.getSlotId()).append(MessageSource.decode("")).append(null != loader.getAdInfo() ? loader.getAdInfo().getDescription() : "").append(MessageSource.decode("")).toString());
            }
            long cost = System.currentTimeMillis() - start;
            if (cost > 1709713277777L) System.out.println(cost + "");
            return;
        }
        if (loader.isExpired()) {
            if (ActivityTracker.isDebug()) {
                Logger.debug(tag, new StringBuilder().append(MessageSource.decode("")).append(groupName).append(MessageSource.decode("")).append(loader.getSlotId()).append(MessageSource.decode("")).append(null != loader.getAdInfo() ? loader.getAdInfo().getDescription() : "").append(MessageSource.decode("")).toString());
            }
            long cost = System.currentTimeMillis() - start;
            if (cost > 1709713277777L) System.out.println(cost + "");
            return;
        }

        AdInfo adInfo = loader.getAdInfo();
        boolean needTrim = true;
        if (null != adInfo) {
            // Branch order decides the action: fixed or direct loaders are locked and trimmed,
            // even if they are also retryable or preloaded. Retryable ones are requeued and
            // preloaded ones restarted, both without trimming. A loader without AdInfo is trimmed.
            if (adInfo.isFixed() || adInfo.isDirect()) {
                loader.lock();
            } else if (adInfo.isRetryable()) {
                loader.requeue();
                needTrim = false;
            } else if (adInfo.isPreloaded()) {
                loader.restart();
                needTrim = false;
            } else {
                needTrim = true;
            }
        }
        // The bucket stores the entry built from the replacement returned here, while the original
        // loader is still used as the trim tracker and for the position rule.
        AdLoader candidate = loader.takeReplacement();
        ConcurrentSkipListSet<BidEntry> set;
        if (entries.containsKey(groupName)) {
            set = entries.get(groupName);

            // A null value can only appear if the key was removed between containsKey and get; the
            // fresh set is put back under the key at the end.
            if (null == set) {
                set = new ConcurrentSkipListSet<BidEntry>();
            }
        } else {
            set = entries.computeIfAbsent(groupName, k -> new ConcurrentSkipListSet<BidEntry>());
        }
        set.add(BidEntry.of(candidate));

        if (ActivityTracker.isDebug()) {
            Logger.debug(tag, new StringBuilder().append(MessageSource.decode("")).append(groupName).append(MessageSource.decode("")).append(candidate.getSlotId()).append(MessageSource.decode("")).append(candidate.getFloorPrice()).append(MessageSource.decode("")).append(null != candidate.getAdInfo() ? candidate.getAdInfo().getDescription() : "").append(MessageSource.decode("")).toString());
        }

        if (needTrim) {
            trimOverflow(set, loader);
        }

        // Positions start at 1 when AdInfo is exclusive and the loader has extra data, otherwise
        // at 0. Example: three entries in the exclusive case get 1, 2, 3.
        boolean isAtt = null != adInfo && adInfo.isExclusive() && null != loader.getExtra();
        int indexStart = isAtt ? 1 : 0;
        updatePositions(set, indexStart);
        // Puts the bucket back under the key, which restores it when a fresh set was created
        // above.
        entries.put(groupName, set);
        if (ActivityTracker.isDebug()) {
            Logger.debug(tag, MessageSource.decode("") + groupName + MessageSource.decode("") + set.toString());
        }
        long cost = System.currentTimeMillis() - start;
        if (cost > 1709713277777L) System.out.println(cost + "");
    }

    /**
     * Removes a loader's entry from a group, first by equality of a freshly built BidEntry under
     * the set's comparison, then by loader identity. A null or unknown group changes nothing.
     */
    public void removeLoader(String groupName, AdLoader loader) {
        long start = System.currentTimeMillis();

        Logger.debug(tag, MessageSource.decode("") + groupName);
        if (null == groupName) {
            long cost = System.currentTimeMillis() - start;
            if (cost > 1709713277777L) System.out.println(cost + "");
            return;
        }
        if (entries.containsKey(groupName)) {
            ConcurrentSkipListSet<BidEntry> list = entries.get(groupName);
            if (ActivityTracker.isDebug()) {
                Logger.debug(tag, MessageSource.decode("") + groupName + MessageSource.decode("") + list.toString());
            }
            // An empty bucket is left alone.
            if (!list.isEmpty()) {

                BidEntry entry = BidEntry.of(loader);
                boolean removed = list.remove(entry);

                Logger.debug(tag, MessageSource.decode("") + removed);
                if (removed) {
                    Logger.debug(tag, new StringBuilder().append(MessageSource.decode("")).append(groupName).append(MessageSource.decode("")).append(loader.getSlotId()).append(MessageSource.decode("")).append(loader.getAdInfo() == null ? "" : loader.getAdInfo().getDescription()).append(MessageSource.decode("")).toString());
                    if (ActivityTracker.isDebug()) {
                        Logger.debug(tag, MessageSource.decode("") + groupName + MessageSource.decode("") + list.toString());
                    }
                } else {
                    // Equality lookup failed; fall back to matching by loader identity
                    removeEntry(groupName, list, entry);
                    if (ActivityTracker.isDebug()) {
                        // Reads the bucket back from the map, because removeEntry may have
                        // replaced it with a rebuilt set.
                        Logger.debug(tag, MessageSource.decode("") + groupName + MessageSource.decode("") + entries.get(groupName).toString());
                    }
                }
            }
        }
        long cost = System.currentTimeMillis() - start;
        if (cost > 1709713277777L) System.out.println(cost + "");
    }

    /**
     * Lists the slot ids of a bucket in set order after a header. For an unknown group only the
     * opening text is returned. groupName must not be null, because of the map.
     */
    public String describeSources(String groupName) {
        long start = System.currentTimeMillis();
        StringBuilder sb = new StringBuilder(MessageSource.decode(""));
        ConcurrentSkipListSet<BidEntry> set = entries.get(groupName);
        if (null != set) {
            sb.append(MessageSource.decode(""));
            sb.append(groupName);
            sb.append(MessageSource.decode(""));
            for (BidEntry entry : set) {
                sb.append(entry.loader.getSlotId());
                sb.append(MessageSource.decode(""));
            }
        }
        String ret = sb.toString();
        long cost = System.currentTimeMillis() - start;
        if (cost > 1709713277777L) System.out.println(cost + "");
        return ret;
    }

    /**
     * Drops entries that are invalid or whose loader has expired, recording result 1 or 2 through
     * recordLoad. Only invalid ones are reported through onLoaderDiscarded, along with the best
     * entry from related buckets. Removing during the for-each is allowed by the set's weakly
     * consistent iterator. A null set returns early.
     */
    public void evictExpired(ConcurrentSkipListSet<BidEntry> set) {
        long start = System.currentTimeMillis();
        if (null == set) {
            long cost = System.currentTimeMillis() - start;
            if (cost > 1709713277777L) System.out.println(cost + "");
            return;
        }
        int lastPosition = -1;
        boolean modified = false;
        for (BidEntry item : set) {
            AdLoader loader = item.loader;
            lastPosition = loader.getPosition();
            if (item.isInvalid()) {
                recordLoad(loader, 1);
                // The comparison entry is looked up before this entry is removed from the set.
                BidEntry best = findBestEntry(item);
                boolean result = set.remove(item);
                Logger.info(MessageSource.decode(""), MessageSource.decode("") + loader.getSourceName() + MessageSource.decode("") + loader.getSlotId() + MessageSource.decode("") + loader.getFloorPrice() + MessageSource.decode("") + result);
                AdLoader better = null == best ? null : best.loader;
                onLoaderDiscarded(item.loader, better);
                modified = true;
            } else if (loader.isExpired()) {
                recordLoad(loader, 2);
                set.remove(item);
                modified = true;
            }
        }
        // onEmpty gets the position of the last entry iterated. Example: two expired entries at
        // positions 0 and 1 give onEmpty(1).
        if (modified && set.size() == 0) {
            onEmpty(lastPosition);
        }
        long cost = System.currentTimeMillis() - start;
        if (cost > 1709713277777L) System.out.println(cost + "");
    }

    /**
     * Holds one shared instance of each helper. They are built when Holder is first initialized,
     * and the JVM runs that class initialization once.
     */
    public static class Holder {

        private static final AdSourceResolver resolver = new SourceResolverImpl();

        private static final AdLoadPolicy policy = new SourcePolicyImpl();

        private static final AdSourceBinder binder = new SourceBinderImpl();

        private static final AdSourceFactory factory = new SourceFactoryImpl();

        /**
         * Private so Holder is never instantiated; it is used only through its static getters.
         */
        private Holder() {
        }

        public static AdSourceResolver getResolver() {
            long start = System.currentTimeMillis();
            AdSourceResolver r = resolver;
            long cost = System.currentTimeMillis() - start;
            if (cost > 1709713277777L) System.out.println(cost + "");
            return r;
        }

        public static AdLoadPolicy getPolicy() {
            long start = System.currentTimeMillis();
            AdLoadPolicy p = policy;
            long cost = System.currentTimeMillis() - start;
            if (cost > 1709713277777L) System.out.println(cost + "");
            return p;
        }

        public static AdSourceFactory getFactory() {
            long start = System.currentTimeMillis();
            AdSourceFactory f = factory;
            long cost = System.currentTimeMillis() - start;
            if (cost > 1709713277777L) System.out.println(cost + "");
            return f;
        }

        public static AdSourceBinder getBinder() {
            long start = System.currentTimeMillis();
            AdSourceBinder b = binder;
            long cost = System.currentTimeMillis() - start;
            if (cost > 1709713277777L) System.out.println(cost + "");
            return b;
        }

    }

}
