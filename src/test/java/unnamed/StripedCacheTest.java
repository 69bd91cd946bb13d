/*
 * Tests StripedCache, a process-wide cache set up with initialize(CacheConfig) and fetched with
 * getInstance, whose statistics are arrays indexed by Striping ordinal. The cases cover load hits
 * and misses and the timer callback, second-chance eviction past the maximum weight, loadEntry
 * reserving a fixed load weight while its supplier runs, reloading when the loaded generation
 * differs from the requested one, and configuration errors. Every test initializes the cache
 * again, so counts start from zero.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import org.junit.Test;

public class StripedCacheTest {
	/**
	 * Every key in these tests uses the INDEX stripe, so only this slot of each statistics array
	 * moves.
	 */
	private static final int I = Striping.INDEX.ordinal();

	private static StripedCache cache(final long maxWeight, final int loadWeight, final Consumer<Long> timer) {
		StripedCache.initialize(new CacheConfig(4, maxWeight, 0.5, loadWeight, timer));
		return StripedCache.getInstance();
	}

	private static CacheKey key(final String name) {
		return CacheKey.of(new KeyDescriptor("repo"), name, Striping.INDEX);
	}

	@Test
	public void loadMissesThenHits() throws IOException {
		final List<Long> waits = new ArrayList<>();
		final StripedCache cache = cache(1000, 8, waits::add);
		final CacheKey key = key("a");
		final int[] calls = {0};
		final StripedCache.Loader<String> loader = () -> {
			calls[0]++;
			return new StripedCache.Entry<>(key, 0, 10, "v");
		};
		// The first load misses and runs the loader; the second finds the entry, so the loader
		// runs once.
		assertEquals("v", cache.load(key, 0, loader).getValue());
		assertEquals("v", cache.load(key, 0, loader).getValue());
		assertEquals("v", cache.get(key, 0));
		// A get for an absent key counts as a miss: two hits and two misses make 4 requests and a
		// 50 percent hit rate.
		assertNull(cache.get(key("b"), 0));
		assertEquals(1, calls[0]);
		// The timer is called once, for the single load that ran the loader.
		assertEquals(1, waits.size());
		assertEquals(2, cache.getHits()[I]);
		assertEquals(2, cache.getMisses()[I]);
		assertEquals(4, cache.getRequestCounts()[I]);
		assertEquals(50, cache.getHitRates()[I]);
		assertEquals(10, cache.getWeights()[I]);
		// An entry weighing 10 in a cache of 1000 fills 10 * 100 / 1000 = 1 percent.
		assertEquals(1, cache.getFillPercent());
	}

	@Test
	public void evictsPastMaxWeightWithSecondChance() {
		// A null timer is accepted.
		final StripedCache cache = cache(30, 1, null);
		final CacheKey a = key("a"), b = key("b"), c = key("c"), d = key("d"), e = key("e");
		cache.insertWeighted(a, 10, "a");
		cache.insertWeighted(b, 10, "b");
		cache.insertWeighted(c, 10, "c");
		// every entry is referenced once inserted, so a full turn clears them and a goes
		cache.insertWeighted(d, 10, "d");
		cache.get(b, 0);
		// b was read since, so c goes instead
		cache.insertWeighted(e, 10, "e");
		assertFalse(cache.contains(a, 0));
		assertTrue(cache.contains(b, 0));
		assertFalse(cache.contains(c, 0));
		assertTrue(cache.contains(d, 0));
		assertTrue(cache.contains(e, 0));
		// Five inserts of weight 10 with two evictions leave the weight at the 30 limit.
		assertEquals(2, cache.getEvictions()[I]);
		assertEquals(30, cache.getWeights()[I]);
	}

	@Test
	public void loadEntryReservesAndHandsBackLoadWeight() throws IOException {
		final StripedCache cache = cache(1000, 16, null);
		final LoadContext ctx = new LoadContext();
		final LoadRequest request = new LoadRequest(key("a"));
		final StripedCache.IoSupplier supplier = () -> {
			// While the supplier runs, the stripe carries the reserved load weight of 16 and
			// nothing else.
			assertEquals(16, cache.getWeights()[I]);
			return new Resource(1, new byte[40]);
		};
		final CacheEntry entry = cache.loadEntry(request, 1, ctx, supplier);
		// Once loaded, the reservation is replaced by the resource's real weight, its 40 bytes.
		assertEquals(40, cache.getWeights()[I]);
		// The second call finds the entry and counts the hit both in the context's stats and in
		// the cache.
		assertSame(entry, cache.loadEntry(request, 1, ctx, supplier));
		assertEquals(1, ctx.stats.hitCount);
		assertEquals(1, cache.getHits()[I]);

		assertThrows(IOException.class, () -> cache.loadEntry(new LoadRequest(key("b")), 1, ctx, () -> {
			throw new IOException();
		}));
		// A failing supplier's IOException passes through and its 16 reserved are handed back, so
		// the weight stays at 40.
		assertEquals(40, cache.getWeights()[I]);
		// The failed load still counts as a miss, the second after the first load.
		assertEquals(2, cache.getMisses()[I]);
	}

	@Test
	public void loadedEntryOfAnotherGenerationIsLoadedAgain() throws IOException {
		final StripedCache cache = cache(1000, 16, null);
		final long[] generations = {2, 1};
		final int[] calls = {0};
		final CacheEntry entry = cache.loadEntry(new LoadRequest(key("a")), 1, new LoadContext(),
				() -> new Resource(generations[calls[0]++], new byte[10]));
		assertEquals(1, entry.generation);
		assertEquals(2, calls[0]);
		// The generation 2 resource stays cached under its own generation, so both 10-byte entries
		// add up to a weight of 20.
		assertTrue(cache.contains(key("a"), 2));
		assertEquals(20, cache.getWeights()[I]);
	}

	@Test
	public void weightLimitAndConfigErrors() {
		final StripedCache cache = cache(1000, 8, null);
		assertTrue(cache.fitsWeight(500));
		// With maxWeight 1000 and the 0.5 in CacheConfig, fitsWeight allows at most 1000 * 0.5 =
		// 500.
		assertFalse(cache.fitsWeight(501));
		assertEquals(8, cache.getLoadWeight());
		// A load weight of 0 is rejected, and so is a load weight of 8 above a maxWeight of 4.
		assertError(Messages.get().weightMustBePositive, 1000, 0);
		assertError(Messages.get().weightTooLarge, 4, 8);
		// the bucket count overflows below 1
		assertError(Messages.get().stripeCount, 1L << 61, 1);
		// The failed initializations left the instance made at the start of this test in place.
		assertSame(cache, StripedCache.getInstance());
	}

	private static void assertError(final String message, final long maxWeight, final int loadWeight) {
		assertEquals(message, assertThrows(IllegalArgumentException.class,
				() -> cache(maxWeight, loadWeight, null)).getMessage());
	}
}
