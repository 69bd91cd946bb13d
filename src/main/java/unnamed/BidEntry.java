/*
 * Created only through of, which stamps the elapsed-realtime clock, so wall-clock changes do not
 * shift an entry's age, and a global sequence number. Validity, use and extra data are read from
 * the loader each time, not copied.
 */
package unnamed;

import android.os.SystemClock;

import com.yao.guang.adcore.ad.loader.AdLoader;

import java.util.concurrent.atomic.AtomicLong;

/** A pooled loader with the time it was filed; ordered best first: higher floor price, then the older entry. */
public final class BidEntry implements Comparable<BidEntry> {
    private static final AtomicLong SEQUENCE = new AtomicLong();
    public final AdLoader loader;
    private final long timestamp = SystemClock.elapsedRealtime();
    private final long sequence = SEQUENCE.incrementAndGet();
    private volatile boolean priority;

    private BidEntry(AdLoader loader) {
        this.loader = loader;
    }

    public static BidEntry of(AdLoader loader) {
        return new BidEntry(loader);
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isInvalid() {
        return loader == null || loader.isClosed();
    }

    public boolean isUsed() {
        return loader.getUseCount() > 0;
    }

    public boolean isPriority() {
        return priority;
    }

    public void setPriority(boolean priority) {
        this.priority = priority;
    }

    public Object getExtra() {
        return loader.getExtra();
    }

    @Override
    public int compareTo(BidEntry o) {
        // Two entries for the same loader compare equal, so a sorted set keeps only one of them.
        if (loader == o.loader) return 0;
        int c = Double.compare(o.loader.getFloorPrice(), loader.getFloorPrice());
        if (c == 0) c = Long.compare(timestamp, o.timestamp);
        // The sequence breaks ties of price and time, so entries for different loaders never
        // compare as 0. For example, prices 3.0 and 5.0 put the 5.0 entry first, and equal prices
        // stamped in the same millisecond fall back to creation order.
        return c != 0 ? c : Long.compare(sequence, o.sequence);
    }
}
