/*
 * Robolectric tests of the ad pools, bid lookup and preloader. Each test holds the pools from
 * getResolverTimed and getBinderTimed, and reset empties them and the blocked units and sets
 * AdConfig to disabled with pool size 2. AdPreloader is not reset, so each preloader test uses its
 * own ids. The helpers build ready loaders whose floor, ecpm and price all equal one figure, file
 * bidders under generated keys, and install bid thresholds.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Log;

import com.yao.guang.adcore.ad.loader.AdLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdStackTest {
    private final AdPool resolver = (AdPool) AdPool.getResolverTimed();
    private final AdPool binder = (AdPool) AdPool.getBinderTimed();

    @Before
    public void reset() {
        AdConfig.getInstance().enabled = false;
        // Pool size 2 is the limit that the trim test relies on.
        AdConfig.getInstance().poolSize = 2;
        AdUtils.BLOCKED_UNITS.clear();
        resolver.entries.clear();
        binder.entries.clear();
    }

    private static AdLoader loader(String slot, double floor) {
        AdLoader l = new AdLoader();
        l.slotId = l.unitId = slot;
        l.sourceName = "";
        l.floorPrice = l.ecpm = l.price = floor;
        l.ready = true;
        return l;
    }

    private static AdLoader bidder(AdPool pool, int adId, double price) {
        AdLoader l = loader("b" + adId, price);
        l.adId = adId;
        // The key is g, then the ad id, then the pool's current entries size: the first bidder for
        // id 1 in an emptied pool goes under g10, which the tie test looks up.
        pool.addLoader("g" + adId + pool.entries.size(), l);
        return l;
    }

    /** @param limits pairs of ad id and lowest price */
    private static void bidConfig(int minutes, double... limits) {
        BidConfig.Config c = new BidConfig.Config();
        c.expiryMinutes = minutes;
        c.thresholds = new ArrayList<>();
        // limits holds pairs, so (1, 1.0, 2, 5.0) gives ad 1 a minimum of 1.0 and ad 2 a minimum
        // of 5.0; the length must be even or limits[i + 1] is out of range.
        for (int i = 0; i < limits.length; i += 2) {
            BidConfig.Threshold t = new BidConfig.Threshold();
            t.adId = (int) limits[i];
            t.minPrice = limits[i + 1];
            c.thresholds.add(t);
        }
        ConfigProvider.getInstance().config = c;
    }

    private static Map<Integer, BidEntry> fetch() {
        Map<Integer, BidEntry> got = new HashMap<>();
        // Whatever fetchBids hands to the callback given here is merged into got by putAll.
        new BidManager(got::putAll).fetchBids();
        return got;
    }

    @Test
    public void poolFilesLoadersAndHandsOutTheBest() {
        AdPool pool = (AdPool) AdPool.newResolver("t");
        AdLoader low = loader("low", 1), high = loader("high", 3), unready = loader("unready", 9);
        unready.ready = false;
        high.adInfo = new AdInfo(null, null, null);
        high.adInfo.fixed = true;
        pool.addLoader("g", low);
        pool.addLoader("g", high);
        pool.addLoader("g", unready);
        // Filing the fixed loader already counts one use, and taking it returns the count to zero.
        assertEquals(1, high.useCount);
        // The unready loader at price 9 is not counted, so only low and high are available.
        assertEquals(2, pool.countAvailable("g", true));
        assertSame(high, pool.takeLoader(new AdRequest("g")));
        assertEquals(0, high.useCount);
        // takeLoader left high in the pool, so takeLoaders still returns both, highest price
        // first.
        assertArrayEquals(new AdLoader[]{high, low}, pool.takeLoaders(new AdRequest("g")));
        pool.removeLoader("g", high);
        assertSame(low, pool.takeLoader(new AdRequest("g")));
        pool.clearKey("g");
        assertFalse(pool.hasAvailable("g"));
    }

    @Test
    public void takePrefersSourceThenTagAmongTheSameFloorAndSkipsBlockedWhenStrict() {
        AdPool pool = (AdPool) AdPool.newResolver("t");
        AdLoader a = loader("a", 2), b = loader("b", 2), c = loader("c", 2), lower = loader("lower", 1);
        b.sourceName = "gdt";
        c.sourceTag = "t1";
        lower.sourceName = "csj";
        for (AdLoader l : Arrays.asList(a, b, c, lower)) pool.addLoader("g", l);
        AdRequest req = new AdRequest("g");
        req.sourceName = "gdt";
        req.sourceTag = "t1";
        // Among the three floor-2 loaders, b's source match wins over c's tag match.
        assertSame(b, pool.takeLoader(req));
        req.sourceName = "csj";
        // lower matches csj but has floor 1, so the floor decides first and the tag then picks c.
        assertSame(c, pool.takeLoader(req));
        req.sourceTag = null;
        // With no source or tag match, a, the first filed of the tied loaders, is returned.
        assertSame(a, pool.takeLoader(req));
        AdUtils.BLOCKED_UNITS.add("a");
        req.strict = true;
        // A strict request skips the blocked unit and counts the skip on a's stats.
        assertSame(b, pool.takeLoader(req));
        assertEquals(1, a.stats.skipped);
    }

    @Test
    public void invalidAndExpiredEntriesAreEvictedAndRecorded() {
        AdConfig.getInstance().enabled = true;
        AdPool pool = (AdPool) AdPool.newResolver("t");
        AdLoader ok = loader("ok", 1), bad = loader("bad", 3), old = loader("old", 2);
        bad.adInfo = new AdInfo(null, null, null);
        for (AdLoader l : Arrays.asList(ok, bad, old)) pool.addLoader("g", l);
        // Closing and expiring happen after filing, so the pool has to catch them on the next
        // count.
        bad.closed = true;
        old.expired = true;
        assertEquals(1, pool.countAvailable("g", true));
        assertEquals(1, pool.getEntries("g").size());
        // The outcome codes differ by reason: 1 for the closed loader and 2 for the expired one,
        // with one INFO line under AdReporter.
        assertEquals(1, bad.stats.outcome);
        assertEquals(2, old.stats.outcome);
        assertEquals(1, MessageFinder.find("AdReporter", Log.INFO).size());
    }

    @Test
    public void trimDropsTheCheapestIdleBiddersPastThePoolSize() {
        AdPool pool = (AdPool) AdPool.newResolver("t");
        // Because it is made by newPolicy, this pool keeps its group untrimmed, so all four
        // bidders stay.
        AdPool untrimmed = (AdPool) AdPool.newPolicy("p");
        AdLoader plain = loader("plain", 0);
        List<AdLoader> bidders = new ArrayList<>();
        for (int i = 1; i <= 4; i++) {
            AdLoader l = loader("b" + i, i);
            l.bidding = true;
            l.weight = i == 2 ? 1 : 0;
            bidders.add(l);
            pool.addLoader("g", l);
            untrimmed.addLoader("g", l);
        }
        pool.addLoader("g", plain);
        // With pool size 2, b1, the cheapest bidder with weight 0, is dropped; b2 with weight 1
        // survives, and plain, which is not bidding, stays last at price 0.
        assertEquals("[b4, b3, b2, plain]", slots(pool));
        assertEquals(4, untrimmed.countAvailable("g", true));
    }

    private static String slots(AdPool pool) {
        List<String> s = new ArrayList<>();
        for (BidEntry e : pool.getEntries("g")) s.add(e.loader.getSlotId());
        return s.toString();
    }

    @Test
    public void requestBidHandsTheBestPriceToTheCallbackOnTheMainThread() {
        // Ad 7 needs at least 1.0, and the expiry is 0 minutes.
        bidConfig(0, 7, 1.0);
        bidder(resolver, 7, 2.0).extra = "x";
        bidder(binder, 7, 1.5);
        List<BidResult> got = new ArrayList<>();
        BidManager manager = new BidManager(null);
        manager.requestBid(7, got::add);
        manager.requestBid(8, got::add);
        // Results are posted to the main looper, so nothing arrives until it is idled.
        assertTrue(got.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // The resolver's 2.0 beats the binder's 1.5; ad 8 has neither a threshold nor a bidder and
        // yields null.
        assertEquals(2.0, got.get(0).price, 0);
        assertEquals("x", got.get(0).extra);
        assertNull(got.get(1));
    }

    @Test
    public void filterChainNeedsThresholdPriceAgeAndAFreeUnconsumedAd() {
        // Thresholds for ads 1, 2, 3, 5 and 6 with a 1-minute expiry; ad 4 gets none and is left
        // out.
        bidConfig(1, 1, 1.0, 2, 5.0, 3, 1.0, 5, 1.0, 6, 1.0);
        bidder(resolver, 1, 2.0);
        // A price of 2.0 is under ad 2's minimum of 5.0.
        bidder(resolver, 2, 2.0);
        bidder(resolver, 3, 2.0).consumed = true;
        bidder(resolver, 4, 2.0);
        // A loader that is already in use does not count as free.
        bidder(resolver, 6, 2.0).useCount = 1;
        ShadowSystemClock.advanceBy(Duration.ofMinutes(2));
        // Filed after the clock moves two minutes on, ad 5 is left out, while ad 1, filed before,
        // is kept.
        bidder(resolver, 5, 2.0);
        assertEquals(Arrays.asList(1), new ArrayList<>(fetch().keySet()));
    }

    @Test
    public void tiesGoToTheNewerEntryUnlessStrictWhichDropsPriorityEntries() {
        bidConfig(0, 1, 1.0);
        // Both bidders go under g10 because each pool is empty when they are filed; the resolver
        // one is one second newer.
        AdLoader older = bidder(binder, 1, 2.0);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        bidder(resolver, 1, 2.0).extra = "newer";
        List<BidResult> got = new ArrayList<>();
        new BidManager(null).requestBid(1, got::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("newer", got.get(0).extra);
        // fetchBids reports the older binder entry for ad 1, although requestBid chose the newer
        // one.
        assertSame(older, fetch().get(1).loader);
        // Marking the resolver entry as priority leaves the whole fetch result empty.
        resolver.getEntries("g10").iterator().next().setPriority(true);
        assertTrue(fetch().isEmpty());
    }

    @Test
    public void preloaderKeepsLoadedLoadersForTheCacheTime() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdPreloader preloader = AdPreloader.getInstance();
        preloader.loadAd(null, new AdRequest("one"));
        preloader.loadAd(activity, new AdRequest("one"));
        // Loading finishes on the main looper, so nothing is cached yet.
        assertNull(preloader.getLoader("one"));
        shadowOf(Looper.getMainLooper()).idle();
        AdLoader loaded = preloader.getLoader("one");
        assertSame(activity, loaded.getAdInfo().activity);
        // A cache time of 0 hides the loader without discarding it: at 45 minutes the same loader
        // comes back, and takeLoader then removes it.
        preloader.setCacheMinutes(0);
        assertNull(preloader.getLoader("one"));
        preloader.setCacheMinutes(45);
        assertSame(loaded, preloader.takeLoader("one"));
        assertNull(preloader.getLoader("one"));
    }

    @Test
    public void sixthPreloadIsQueuedAndStartsOnTheCurrentActivityWhenOneEnds() {
        ActivityTracker.register(RuntimeEnvironment.getApplication());
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        Activity current = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> ids = Arrays.asList("q1", "q2", "q3", "q4", "q5", "q6");
        // Only five of the six start at once on first; q6 waits and is started on current, the
        // activity built last.
        AdPreloader.getInstance().loadAll(first, ids);
        shadowOf(Looper.getMainLooper()).idle();
        for (String id : ids) {
            assertNotNull(id, AdPreloader.getInstance().getLoader(id));
        }
        assertSame(first, AdPreloader.getInstance().getLoader("q5").getAdInfo().activity);
        assertSame(current, AdPreloader.getInstance().getLoader("q6").getAdInfo().activity);
    }

    @Test
    public void queuedRequestsThatAreSkippedDoNotStallTheRestOfTheQueue() {
        ActivityTracker.register(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Five loads start at once, while six copies of r6 queue with r7 behind them; r7 still
        // loads after idling.
        List<String> ids = Arrays.asList("r1", "r2", "r3", "r4", "r5", "r6", "r6", "r6", "r6", "r6", "r6", "r7");
        AdPreloader.getInstance().loadAll(activity, ids);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(AdPreloader.getInstance().getLoader("r7"));
    }
}
