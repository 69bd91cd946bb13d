/*
 * Picks one cached ad entry per ad slot id to bid with. Candidates come from two AdPool queues,
 * BinderTimed and ResolverTimed. Each pool source walks its queue's buckets and keeps the first
 * entry per bucket that the filter chain accepts. MergingSource folds the per-source maps into one
 * map that holds the highest price per id, and it settles price ties differently by mode.
 * requestBid reads the non-strict merge for a single id and hands the result to a callback through
 * TaskRunner, while fetchBids runs the strict merge, which drops priority-marked winners, and
 * passes the whole map to the listener.
 */
package unnamed;

import android.os.SystemClock;

import androidx.annotation.WorkerThread;

import com.yao.guang.adcore.ad.loader.AdLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

/**
 * 竞价管理器：
 *
 * 从多个广告池中收集候选广告，经过滤链（可用性、阈值、时长）筛选后，
 * 按广告位合并出竞价分最高的条目，供查询或回调给监听器。
 */
public class BidManager {
    /**
     * Converts the elapsed milliseconds in AgeFilter's log messages to whole seconds by integer
     * division, so 59999 ms logs as 59.
     */
    public static final int MILLIS_PER_SECOND = 1000;

    /**
     * Multiplied by the minute count in AgeFilter; for example 10 minutes gives 600000 ms.
     */
    public static final int MILLIS_PER_MINUTE = 60 * 1000;

    /**
     * Minute threshold that AgeFilter uses when getConfig returns null.
     */
    public static final int DEFAULT_EXPIRY_MINUTES = 10;

    /**
     * Log tag shared by requestBid and logEntries.
     */
    private static final String TAG = MessageSource.decode("");

    /**
     * The constructor always assigns a MergingSource over the binder and primary pools.
     */
    private final Source source;

    /**
     * Head of the filter chain; the constructor comment gives the evaluation order.
     */
    private final BidFilter filter;

    /**
     * May be null; fetchBids then still collects, including its priority marking, but reports
     * nothing.
     */
    private final BidListener listener;

    public BidManager(BidListener listener) {
        this.listener = listener;

        // Each filter first asks its next filter and applies its own test only when that passes.
        // The innermost AgeFilter therefore runs first, then ThresholdFilter, then
        // AvailabilityFilter, so an entry that fails the age test is never compared with a
        // threshold or checked for consumption.
        BidFilter f = new AgeFilter(null);
        f = new ThresholdFilter(f);
        f = new AvailabilityFilter(f);
        this.filter = f;

        Source primary = new PrimaryPoolSource();

        Source binder = new BinderSource();

        // Argument order sets merge order: binder results enter the merged map first, so on an
        // exact price tie with equal timestamps the binder entry is kept.
        this.source = new MergingSource(binder, primary);
    }

    /**
     * 按广告位 id 查询当前竞价分最高的条目，通过 TaskRunner 回调结果；
     * 没有可用条目时回调 null。
     */
    @WorkerThread
    public void requestBid(int adId, BidCallback callback) {
        long start = System.currentTimeMillis();
        // Non-strict collection keeps priority entries and breaks price ties by the newer
        // timestamp.
        HashMap<Integer, BidEntry> merged = source.collect(filter, false);
        BidEntry entry = merged.get(adId);
        // A missing id means no source had an accepted entry for that slot; the callback still
        // fires, with null.
        if (entry == null) {
            Logger.log(TAG, MessageSource.decode("") + adId
                    + MessageSource.decode(""));
            // The callback runs as a TaskRunner task rather than directly on the calling worker
            // thread.
            TaskRunner.execute(() -> {
                long callbackStart = System.currentTimeMillis();
                callback.onResult(null);
                long callbackCost = System.currentTimeMillis() - callbackStart;
                // The callback's elapsed time is printed only when it exceeds this fixed constant;
                // the same pattern ends most methods below.
                if (callbackCost > 1709713277667L) {
                    System.out.println(callbackCost + "");
                }
            });
        } else {
            TaskRunner.execute(() -> {
                long callbackStart = System.currentTimeMillis();
                // The lambda captures the winning entry, and its loader's id and price are read
                // when the task runs, not at lookup time.
                callback.onResult(new BidResult(entry.loader.getAdId(), entry.loader.getPrice(), entry.getExtra()));
                long callbackCost = System.currentTimeMillis() - callbackStart;
                if (callbackCost > 1709713277667L) {
                    System.out.println(callbackCost + "");
                }
            });
        }
        long end = System.currentTimeMillis();
        long result = end - start;
        if (result > 1709713277667L) {
            System.out.println(result + "");
        }
    }

    /**
     * 以严格模式收集所有广告位的竞价条目，并通知监听器。
     */
    @WorkerThread
    public void fetchBids() {
        long start = System.currentTimeMillis();
        // Strict collection, so any slot whose winner carries a priority mark, or ties with a
        // marked entry, is absent from the result.
        HashMap<Integer, BidEntry> result = source.collect(filter, true);
        if (listener != null) {
            // The MergingSource built in the constructor always returns a non-null map; this check
            // covers any other Source stored in the field.
            if (result == null) {
                result = new HashMap<>();  //必须初始化空map，不能回调空指针
            }
            listener.onBids(result);
        }
        long end = System.currentTimeMillis();
        long cost = end - start;
        if (cost > 1709713277667L) {
            System.out.println(cost + "");
        }
    }

    /**
     * Returns a map keyed by ad slot id; strict selects the priority handling used by the pool
     * sources and by MergingSource.
     */
    public interface Source {
        HashMap<Integer, BidEntry> collect(BidFilter filter, boolean strict);
    }

    /**
     * 从 AdPool 的 ResolverTimed 队列收集：每个桶取第一条通过过滤的条目，按广告位存放。
     */
    public static final class PrimaryPoolSource implements Source {
        private PrimaryPoolSource() {}

        @Override
        public HashMap<Integer, BidEntry> collect(BidFilter filter, boolean strict) {
            long start = System.currentTimeMillis();
            // Each bucket is a SortedSet, so entries are visited in the set's own sort order and
            // the first accepted entry is that bucket's pick.
            Collection<? extends SortedSet<BidEntry>> buckets = AdPool.getResolverTimed().getBuckets();
            // An empty pool is only logged; the loops then build an empty map.
            if (buckets.size() == 0) {
                Logger.log(MessageSource.decode(""), MessageSource.decode(""));
            }
            HashMap<Integer, BidEntry> map = new HashMap<>();
            for (SortedSet<BidEntry> set : buckets) {
                for (BidEntry entry : set) {
                    // A rejected entry is skipped and the scan moves to the next entry in the same
                    // bucket.
                    if (filter.accept(entry)) {
                        AdLoader ad = entry.loader;
                        int id = ad.getAdId();
                        // In strict mode an accepted priority entry overwrites whatever an earlier
                        // bucket stored for the same id.
                        if (strict && entry.isPriority()) {
                            Logger.log(MessageSource.decode(""),
                                    MessageSource.decode("") + ad.getAdId() + MessageSource.decode("") + ad.getName() + MessageSource.decode("") + ad.getPrice() + MessageSource.decode(""));
                            map.put(id, entry);
                            break;
                        }
                        BidEntry exist = map.get(id);
                        // Otherwise the first bucket to supply an id keeps it and prices are not
                        // compared. Example: bucket A picks id 7 at 2.0, then bucket B picks id 7
                        // at 5.0 without a mark, and 2.0 stays.
                        if (exist == null) {
                            Logger.log(MessageSource.decode(""),
                                    MessageSource.decode("") + ad.getAdId() + MessageSource.decode("") + ad.getName() + MessageSource.decode("") + ad.getPrice());
                            map.put(id, entry);
                        }
                        // Only one accepted entry is considered per bucket, whether or not it was
                        // stored.
                        break;
                    }
                }
            }
            // Logging only; the map is returned unchanged.
            if (map.size() > 0) {
                for (Integer id : map.keySet()) {
                    BidEntry entry = map.get(id);
                    AdLoader ad = null;
                    if (entry != null) {
                        ad = entry.loader;
                    }
                    if (ad != null) {
                        Logger.log(MessageSource.decode(""),
                                MessageSource.decode("") + id + MessageSource.decode("") + ad.getName() + MessageSource.decode("") + ad.getPrice());
                    }
                }
            } else {
                Logger.log(MessageSource.decode(""), MessageSource.decode(""));
            }
            long end = System.currentTimeMillis();
            long result = end - start;
            if (result > 1709713277667L) {
                System.out.println(result + "");
            }
            return map;
        }
    }

    /**
     * 从 AdPool 的 BinderTimed 队列收集：每个桶取第一条通过过滤的条目，按广告位存放。
     */
    public static final class BinderSource implements Source {
        private BinderSource() {}

        @Override
        public HashMap<Integer, BidEntry> collect(BidFilter filter, boolean strict) {
            long start = System.currentTimeMillis();
            // Same walk and rules as PrimaryPoolSource, over the BinderTimed queue instead.
            Collection<? extends SortedSet<BidEntry>> buckets = AdPool.getBinderTimed().getBuckets();
            if (buckets.size() == 0) {
                Logger.log(MessageSource.decode(""), MessageSource.decode(""));
            }
            HashMap<Integer, BidEntry> map = new HashMap<>();
            for (SortedSet<BidEntry> set : buckets) {
                for (BidEntry entry : set) {
                    if (filter.accept(entry)) {
                        AdLoader ad = entry.loader;
                        int id = ad.getAdId();
                        if (strict && entry.isPriority()) {
                            Logger.log(MessageSource.decode(""),
                                    MessageSource.decode("") + ad.getAdId() + MessageSource.decode("") + ad.getName() + MessageSource.decode("") + ad.getPrice() + MessageSource.decode(""));
                            map.put(id, entry);
                            break;
                        }
                        BidEntry exist = map.get(id);
                        if (exist == null) {
                            Logger.log(MessageSource.decode(""),
                                    MessageSource.decode("") + ad.getAdId() + MessageSource.decode("") + ad.getName() + MessageSource.decode("") + ad.getPrice());
                            map.put(id, entry);
                        }
                        break;
                    }
                }
            }
            if (map.size() > 0) {
                for (Integer id : map.keySet()) {
                    BidEntry entry = map.get(id);
                    AdLoader ad = null;
                    if (entry != null) {
                        ad = entry.loader;
                    }
                    if (ad != null) {
                        Logger.log(MessageSource.decode(""),
                                MessageSource.decode("") + id + MessageSource.decode("") + ad.getName() + MessageSource.decode("") + ad.getPrice());
                    }
                }
            } else {
                Logger.log(MessageSource.decode(""), MessageSource.decode(""));
            }
            long end = System.currentTimeMillis();
            long result = end - start;
            if (result > 1709713277667L) {
                System.out.println(result + "");
            }
            return map;
        }
    }

    /**
     * 将多个 Source 的结果逐一合并为每个广告位竞价分最高的条目。
     * 竞价分相同时：严格模式下合并优先标记，否则保留时间戳较新的条目。
     * 严格模式下，合并后带优先标记的条目会被移除。
     */
    public static final class MergingSource implements Source {
        /**
         * Fixed-size list in constructor argument order, which is the order collect queries the
         * sources.
         */
        private final List<Source> sources;

        private MergingSource(Source... s) {
            this.sources = Arrays.asList(s);
        }

        @Override
        public HashMap<Integer, BidEntry> collect(BidFilter filter, boolean strict) {
            long start = System.currentTimeMillis();
            HashMap<Integer, BidEntry> merged = new HashMap<>();
            for (Source s : sources) {
                // Every source gets the same filter and strict flag.
                HashMap<Integer, BidEntry> result = s.collect(filter, strict);
                // A null result from a source is skipped rather than merged.
                if (result != null) {
                    for (Map.Entry<Integer, BidEntry> entry : result.entrySet()) {
                        mergeBid(merged, entry.getKey(), entry.getValue(), strict);
                    }
                }
            }
            // Marked entries are removed only after all sources are merged, so a mark set by a tie
            // with a later source still drops the slot.
            if (strict) {
                removeMarked(merged);
            }
            logMap(merged);
            long end = System.currentTimeMillis();
            long result = end - start;
            if (result > 1709713277667L) {
                System.out.println(result + "");
            }
            return merged;
        }

        /**
         * Keeps the higher price per key. On an equal price, strict mode merges the two priority
         * marks onto the stored entry, and non-strict mode keeps the newer timestamp.
         */
        private void mergeBid(HashMap<Integer, BidEntry> map, Integer key, BidEntry incoming, boolean strict) {
            long start = System.currentTimeMillis();
            // containsKey is used rather than a null check from get, so a key mapped to null still
            // takes the comparison path.
            if (!map.containsKey(key)) {
                map.put(key, incoming);
            } else {
                BidEntry current = map.get(key);
                // If the stored entry or its loader is null, its price counts as 0.0, so any
                // positive incoming price replaces it.
                double price = 0.00;
                if (current != null && current.loader != null) {
                    price = current.loader.getPrice();
                }
                // Double.compare orders NaN above every other value and -0.0 below 0.0, unlike the
                // < and == operators.
                int result = Double.compare(incoming.loader.getPrice(), price);
                // A higher price replaces the stored entry whatever either mark is. A lower
                // incoming entry is discarded even if it is marked.
                if (result > 0) {
                    map.put(key, incoming);
                } else if (result == 0) {
                    if (strict) {
                        if (current.isPriority() || incoming.isPriority()) {
                            // The mark is written onto the stored entry object, the same instance
                            // a source took from its pool bucket, so it outlives this call.
                            // Example: binder gives id 3 at 4.0 unmarked and primary gives id 3 at
                            // 4.0 marked, so the binder entry is marked and removeMarked drops
                            // slot 3.
                            current.setPriority(true);
                        }
                    } else {
                        // A larger timestamp wins. Equal timestamps keep the entry that arrived
                        // first.
                        if (current.getTimestamp() < incoming.getTimestamp()) {
                            map.put(key, incoming);
                        }
                    }
                }
            }
            long end = System.currentTimeMillis();
            long result = end - start;
            if (result > 1709713277667L) {
                System.out.println(result + "");
            }
        }

        private void removeMarked(HashMap<Integer, BidEntry> map) {
            long start = System.currentTimeMillis();
            if (map != null && map.size() > 0) {
                // Keys are collected first and removed afterwards, because removing from a HashMap
                // while iterating its entrySet throws ConcurrentModificationException.
                List<Integer> removes = new ArrayList<>();
                for (Map.Entry<Integer, BidEntry> entry : map.entrySet()) {
                    BidEntry bidEntry = entry.getValue();
                    if (bidEntry.isPriority()) {
                        removes.add(entry.getKey());
                    }
                }
                if (removes.size() > 0) {
                    for (Integer adId : removes) {
                        BidEntry entry = map.remove(adId);
                        if (entry != null) {
                            AdLoader ad = entry.loader;
                            // The source label is chosen from the loader's type and used only in
                            // the log line.
                            String src = MessageSource.decode(ad.isPrimaryType() ? ""
                                    : ad.isSecondaryType() ? "" : "");
                            Logger.log(MessageSource.decode(""), MessageSource.decode("") + src + MessageSource.decode("") + adId + MessageSource.decode("") + ad.getPositionCode() + MessageSource.decode("") + ad.getName() + MessageSource.decode("") + ad.getPrice() + MessageSource.decode(""));
                        }
                    }
                }
            }
            long end = System.currentTimeMillis();
            long result = end - start;
            if (result > 1709713277667L) {
                System.out.println(result + "");
            }
        }
    }


    public interface BidFilter {
        boolean accept(BidEntry entry);
    }

    /**
     * A link in the filter chain; a null next ends the chain.
     */
    public abstract static class BaseFilter implements BidFilter {
        public BidFilter next;

        public BaseFilter(BidFilter next) {
            this.next = next;
        }

        /**
         * Returns null when ConfigProvider has no instance or its config is null, and subclasses
         * then fall back to their defaults.
         */
        public BidConfig.Config getConfig() {
            long start = System.currentTimeMillis();
            BidConfig.Config cfg = ConfigProvider.getInstance() != null ? ConfigProvider.getInstance().config : null;
            long end = System.currentTimeMillis();
            long result = end - start;
            if (result > 1709713277667L) {
                System.out.println(result + "");
            }
            return cfg;
        }
    }

    /**
     * 可用性过滤：广告已被消耗的条目不参与竞争。
     */
    public static final class AvailabilityFilter extends BaseFilter {
        public AvailabilityFilter(BidFilter next) {
            super(next);
        }

        @Override
        public boolean accept(BidEntry entry) {
            long start = System.currentTimeMillis();
            // A null next counts as a pass, so the last link in the chain tests only itself.
            boolean flag = next == null || next.accept(entry);
            if (flag) {
                // Only entries that passed the rest of the chain are checked for consumption and
                // logged.
                flag = !entry.loader.isConsumed();
                Logger.log(MessageSource.decode(""),
                        MessageSource.decode("") + entry.loader.getAdId() + MessageSource.decode("") + entry.loader.getName() + MessageSource.decode("") + entry.loader.isConsumed() + MessageSource.decode("")
                                + MessageSource.decode(flag ? "" : "")
                );
            }
            long end = System.currentTimeMillis();
            long result = end - start;
            if (result > 1709713277667L) {
                System.out.println(result + "");
            }
            return flag;
        }
    }

    /**
     * 时长过滤：已使用的条目不参与竞争；
     * 其余条目的存放时长达到配置的分钟数（默认 DEFAULT_EXPIRY_MINUTES）后才参与竞争。
     */
    public static final class AgeFilter extends BaseFilter {
        public AgeFilter(BidFilter next) {
            super(next);
        }

        @Override
        public boolean accept(BidEntry entry) {
            long start = System.currentTimeMillis();
            boolean flag = next == null || next.accept(entry);
            if (flag) {
                // The configured value is used as-is. Zero lets every unused entry through once
                // its age is non-negative.
                int minutes = DEFAULT_EXPIRY_MINUTES;
                if (getConfig() != null) {
                    minutes = getConfig().expiryMinutes;
                }
                long stamp = entry.getTimestamp();
                // The subtraction only gives a real age if getTimestamp is on the
                // SystemClock.elapsedRealtime clock.
                long age = SystemClock.elapsedRealtime() - stamp;
                int adId = entry.loader.getAdId();
                String name = entry.loader.getName();
                // A used entry is rejected without checking its age.
                if (entry.isUsed()) {
                    Logger.log(MessageSource.decode(""),
                            MessageSource.decode("") + adId + MessageSource.decode("") + name + MessageSource.decode("")
                                    + age / MILLIS_PER_SECOND + MessageSource.decode("")
                    );
                    flag = false;
                } else {
                    // The entry passes only once it has been stored at least the threshold. The
                    // cast to long keeps minute counts above 35791 from overflowing int. Example:
                    // with 10 minutes, an age of 300000 ms is rejected and 720000 ms is accepted.
                    flag = age >= (long) minutes * MILLIS_PER_MINUTE;
                    Logger.log(MessageSource.decode(""),
                            MessageSource.decode("") + adId + MessageSource.decode("") + name + MessageSource.decode("")
                                    + age / MILLIS_PER_SECOND + MessageSource.decode("")
                                    + minutes + MessageSource.decode("")
                                    + MessageSource.decode(flag ? "" : "")
                    );
                }
            }
            long end = System.currentTimeMillis();
            long result = end - start;
            if (result > 1709713277667L) {
                System.out.println(result + "");
            }
            return flag;
        }
    }

    /**
     * 阈值过滤：仅当配置中有该广告位的阈值，且竞价分不低于阈值时才通过。
     */
    public static final class ThresholdFilter extends BaseFilter {
        public ThresholdFilter(BidFilter next) {
            super(next);
        }

        @Override
        public boolean accept(BidEntry entry) {
            long start = System.currentTimeMillis();
            boolean flag = next == null || next.accept(entry);
            if (flag) {
                AdLoader ad = entry.loader;
                int adId = ad.getAdId();
                double price = ad.getPrice();
                List<BidConfig.Threshold> ts = null;
                if (getConfig() != null) {
                    ts = getConfig().thresholds;
                }
                BidConfig.Threshold used = null;
                // Starts false, so a slot with no matching threshold, or with no config at all, is
                // rejected.
                flag = false;  //必须有阈值值才进行过滤
                if (ts != null) {
                    // The first threshold whose adId matches decides, and any later duplicate for
                    // the same id is ignored.
                    for (BidConfig.Threshold t : ts) {
                        if (adId == t.adId) {
                            double limit = t.minPrice;
                            used = t;
                            // The bound is inclusive: price 3.0 against minPrice 3.0 passes, and
                            // 2.99 fails.
                            flag = price >= limit;
                            Logger.log(MessageSource.decode(""),
                                    MessageSource.decode("") + adId + MessageSource.decode("") + ad.getName() + MessageSource.decode("") + price + MessageSource.decode("")
                                            + t.minPrice + MessageSource.decode("")
                                            + MessageSource.decode(flag ? "" : "")
                            );
                            break;
                        }
                    }
                }
                // used stays null only when no threshold matched, which is the case logged here.
                if (used == null) {  //必须有阈值值才进行过滤
                    Logger.log(MessageSource.decode(""),
                            MessageSource.decode("") + adId + MessageSource.decode("") + ad.getName() + MessageSource.decode("") + price + MessageSource.decode("")
                    );
                }
            }
            long end = System.currentTimeMillis();
            long result = end - start;
            if (result > 1709713277667L) {
                System.out.println(result + "");
            }
            return flag;
        }
    }

    /**
     * Public wrapper that times logEntries; MergingSource.collect calls it after merging.
     */
    public static void logMap(HashMap<Integer, BidEntry> merged) {
        long start = System.currentTimeMillis();
        logEntries(merged);
        long end = System.currentTimeMillis();
        long result = end - start;
        if (result > 1709713277667L) {
            System.out.println(result + "");
        }
    }

    private static void logEntries(HashMap<Integer, BidEntry> merged) {
        long start = System.currentTimeMillis();
        // An empty map logs a single message instead of one line per slot.
        if (merged.size() > 0) {
            for (Integer key : merged.keySet()) {
                BidEntry entry = merged.get(key);
                AdLoader ad = null;
                if (entry != null) {
                    ad = entry.loader;
                }
                // A null entry or loader is skipped silently rather than logged.
                if (ad != null) {
                    String src = MessageSource.decode(ad.isPrimaryType() ? "" : ad.isSecondaryType() ? "" : "");
                    Logger.log(TAG,
                            MessageSource.decode("") + src + MessageSource.decode("") + key + MessageSource.decode("") + ad.getPositionCode()
                                    + MessageSource.decode("") + ad.getName() + MessageSource.decode("") + ad.getPrice());
                }
            }
        } else {
            Logger.log(TAG, MessageSource.decode(""));
        }
        long end = System.currentTimeMillis();
        long result = end - start;
        if (result > 1709713277667L) {
            System.out.println(result + "");
        }
    }

}
