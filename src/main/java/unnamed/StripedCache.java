/*
 * A weight-bounded concurrent cache. Entries are found through a hash table whose buckets hold
 * immutable Chain lists swapped in by compare-and-set, so lookups take no locks. Every published
 * entry is also linked into a circular list that a clock hand sweeps under evictionLock to evict
 * unreferenced entries. Inserts and loads first reserve weight through evict, then publish the
 * entry under a striped lock chosen by key and hash or by key alone, and finally link it into the
 * ring. Per-stripe hit, load, eviction and weight counters live in growable AtomicLong arrays. One
 * shared instance is created at class load and replaced by initialize.
 */
package unnamed;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Consumer;
import java.util.stream.LongStream;

public final class StripedCache {

	@FunctionalInterface
	public interface IoSupplier {
		Resource get() throws IOException;
	}

	@FunctionalInterface
	public interface Loader<T> {
		Entry<T> load() throws IOException;
	}

	/**
	 * A cached value with its weight and hash; value is nulled on eviction, and referenced is the
	 * clock bit that gives an entry one extra pass.
	 */
	public static final class Entry<T> {
		public final long weight;
		public final CacheKey key;
		public final long hash;
		public volatile T value;
		public volatile boolean referenced;

		public Entry(final CacheKey key, final long hash, final long weight, final T value) {
			this.key = key;
			this.hash = hash;
			this.weight = weight;
			this.value = value;
		}

		public boolean hasValue() {
			return value != null;
		}

		public T getValue() {
			final T value = this.value;
			// Only a live value sets the clock bit, so reading an evicted entry doesn't mark it.
			if (value != null) referenced = true;
			return value;
		}

		/**
		 * Ring link; evict sets it to null when unlinking, which is how pruneChain recognizes dead
		 * chain nodes.
		 */
		public Entry next;
	}

	/**
	 * Immutable bucket node; new entries are prepended onto a pruned copy, so a chain already
	 * published is never changed and readers can walk it without locks.
	 */
	public static final class Chain {
		public final Chain next;
		public final Entry node;

		public Chain(final Chain next, final Entry node) {
			this.next = next;
			this.node = node;
		}
	}

	/**
	 * Clock hand into the ring, read and moved only under evictionLock; sweeps start at hand.next.
	 */
	private Entry hand;
	private final int bucketCount;
	private final AtomicReferenceArray<Chain> buckets;

	private final ReentrantLock evictionLock;

	/**
	 * Per-stripe counters indexed by key.stripe; held in AtomicReference so counterFor can replace
	 * them with longer arrays.
	 */
	private final AtomicReference<AtomicLong[]> hits;
	private final AtomicReference<AtomicLong[]> loads;
	private final AtomicReference<AtomicLong[]> evictions;
	private final AtomicReference<AtomicLong[]> weights;

	private final Consumer<Long> loadTimer;
	private final int loadWeight;

	/**
	 * Integer percentage per stripe, e.g. 3 hits and 1 load give 3*100/4 = 75; zero requests give
	 * 0, and a stripe present only in hits reports 100.
	 */
	public long[] getHitRates() {
		final AtomicLong[] hits = this.hits.get();
		final AtomicLong[] loads = this.loads.get();
		final int max = Math.max(hits.length, loads.length);
		final long[] stats = new long[max];
		for (int i = 0; i < max; i++) {
			if (i >= hits.length) {
				stats[i] = 0;
			} else if (i >= loads.length) {
				stats[i] = 100;
			} else {
				final long hitCount = hits[i].get();
				final long total = loads[i].get() + hitCount;
				stats[i] = total != 0 ? hitCount * 100 / total : 0;
			}
		}
		return stats;
	}

	private final long maxWeight;
	private final long weightLimit;

	/**
	 * Trailing zeros of the concurrency level; mix shifts the hash right by it, e.g. a level of 8
	 * gives a shift of 3.
	 */
	private final int shift;
	private final ReentrantLock[] hashLocks;
	private final ReentrantLock[] keyLocks;

	private static volatile StripedCache instance;

	static {
		// Builds the shared instance from a default configuration when the class loads.
		initialize(new CacheConfig());
	}

	private static AtomicLong[] newCounters() {
		final AtomicLong[] array = new AtomicLong[Striping.getStripes().length];
		for (int i = 0; i < array.length; i++) array[i] = new AtomicLong();
		return array;
	}

	private StripedCache(final CacheConfig config) {
		this.bucketCount = computeBucketCount(config);
		if (bucketCount < 1) throw new IllegalArgumentException(Messages.get().stripeCount);

		this.buckets = new AtomicReferenceArray<>(bucketCount);

		this.hashLocks = new ReentrantLock[config.stripes()];
		for (int i = 0; i < hashLocks.length; i++) this.hashLocks[i] = new ReentrantLock(true);
		this.keyLocks = new ReentrantLock[config.stripes()];
		for (int i = 0; i < keyLocks.length; i++) this.keyLocks[i] = new ReentrantLock(true);

		this.maxWeight = config.maxWeight();
		// Truncated to long, e.g. 1000 * 0.5 gives 500.
		this.weightLimit = (long) (maxWeight * config.weightFactor());
		// Weight reserved up front by loadEntry before the real weight is known.
		this.loadWeight = config.concurrencyLevel();
		this.shift = Integer.numberOfTrailingZeros(loadWeight);
		this.evictionLock = new ReentrantLock(true);
		// Sentinel ring node: no value, weight 0, pointing to itself, so the ring is never empty.
		this.hand = new Entry(CacheKey.of(new KeyDescriptor(""), "", null), -1, 0, null);
		hand.next = hand;
		this.hits = new AtomicReference<>(newCounters());
		this.loads = new AtomicReference<>(newCounters());
		this.evictions = new AtomicReference<>(newCounters());
		this.weights = new AtomicReference<>(newCounters());
		this.loadTimer = config.loadTimer();
	}

	/**
	 * References already taken from getInstance keep using the previous cache; the volatile field
	 * makes the new one visible to later getInstance calls.
	 */
	public static void initialize(final CacheConfig config) {
		instance = new StripedCache(config);
	}

	private ReentrantLock keyLock(final CacheKey key) {
		// The unsigned shift clears the sign bit, keeping the index non-negative.
		return keyLocks[(key.hash >>> 1) % keyLocks.length];
	}

	private ReentrantLock hashLock(final CacheKey key, final long hash) {
		return hashLocks[(mix(key.hash, hash) >>> 1) % hashLocks.length];
	}

	private int mix(final int keyHash, final long hash) {
		return keyHash + (int) (hash >>> shift);
	}

	private static int computeBucketCount(final CacheConfig config) {
		final int concurrencyLevel = config.concurrencyLevel();
		final long weight = config.maxWeight();
		// Requires a positive concurrency level and maxWeight at least that level; buckets =
		// weight / level * 5 / 2, capped at Integer.MAX_VALUE, e.g. 1000 and 4 give 625.
		if (concurrencyLevel <= 0) throw new IllegalArgumentException(Messages.get().weightMustBePositive);
		if (weight < concurrencyLevel) throw new IllegalArgumentException(Messages.get().weightTooLarge);
		return (int) Math.min(weight / concurrencyLevel * 5L / 2L, Integer.MAX_VALUE);
	}

	public static StripedCache getInstance() {
		return instance;
	}

	// drops chain links whose entries have been evicted (unlinked from the ring)
	private static Chain pruneChain(final Chain upstream) {
		// Skips dead links and rebuilds only the nodes ahead of a removed one, reusing any
		// unchanged suffix; recursion depth grows with chain length.
		Chain tail = upstream;
		while (tail != null && tail.node.next == null) tail = tail.next;
		if (tail == null) return null;
		final Chain pruned = pruneChain(tail.next);
		return pruned != tail.next ? new Chain(pruned, tail.node) : tail;
	}

	/**
	 * Inserts the entry right after the hand and makes it the hand, so the next sweep reaches it
	 * last. evictedWeight corrects a reservation, e.g. reserving 8 for an entry weighing 3 passes
	 * 5; a negative value adds weight.
	 */
	private void link(final Entry entry, final long evictedWeight) {
		evictionLock.lock();
		try {
			if (evictedWeight != 0) counterFor(weights, entry.key).addAndGet(-evictedWeight);
			final Entry head = hand;
			entry.next = head.next;
			head.next = entry;
			hand = entry;
		} finally {
			evictionLock.unlock();
		}
	}

	private <T> Entry<T> findEntry(final Chain head, final CacheKey key, final long hash) {
		Chain tail = head;
		while (tail != null) {
			final Entry entry = tail.node;
			// The first match decides: an evicted match yields null without searching further, and
			// a live match sets its clock bit.
			if (entry.hash == hash && entry.key.equals(key)) return entry.getValue() != null ? entry : null;
			tail = tail.next;
		}
		return null;
	}

	private <T> T findValue(final Chain head, final CacheKey key, final long hash) {
		final Entry<T> entry = findEntry(head, key, hash);
		return entry != null ? entry.getValue() : null;
	}

	public <T> Entry<T> insertWeighted(final CacheKey key, final long weight, final T value) {
		return insert(key, 0, weight, value);
	}

	/**
	 * Releases a reservation made by evict when the caller ends up not storing anything.
	 */
	private void subtractWeight(final long weight, final CacheKey key) {
		evictionLock.lock();
		try {
			counterFor(weights, key).addAndGet(-weight);
		} finally {
			evictionLock.unlock();
		}
	}

	/**
	 * Reserves weight for the key's stripe, first sweeping out unreferenced entries until the
	 * total plus the new weight fits maxWeight.
	 */
	private void evict(final long weight, final CacheKey key) {
		evictionLock.lock();
		try {
			long totalWeight = LongStream.of(getWeights()).sum();
			totalWeight += weight;
			Entry prev, next;
			if (maxWeight < totalWeight) {
				prev = hand;
				next = prev.next;
				// clock sweep: referenced entries get a second chance, others are unlinked
				while (maxWeight < totalWeight) {
					if (next.referenced) {
						next.referenced = false;
						prev = next;
						next = prev.next;
						continue;
					}
					// Only one ring node remains, so the sweep stops even if still over maxWeight;
					// the reservation below is added anyway.
					if (prev == next) break;
					prev.next = next.next;
					// The unlinked entry stays in its bucket chain until a later pruneChain drops
					// it because next is null.
					next.next = null;
					next.value = null;
					totalWeight -= next.weight;
					counterFor(weights, next.key).addAndGet(-next.weight);
					counterFor(evictions, next.key).incrementAndGet();
					next = prev.next;
				}
				hand = prev;
			}
			counterFor(weights, key).addAndGet(weight);
		} finally {
			evictionLock.unlock();
		}
	}

	private static long[] snapshot(final AtomicReference<AtomicLong[]> array) {
		final AtomicLong[] atomics = array.get();
		final long[] values = new long[atomics.length];
		for (int i = 0; i < atomics.length; i++)
			values[i] = atomics[i].get();
		return values;
	}

	/**
	 * Grows the array by compare-and-set when the stripe is out of range, retrying if another
	 * thread swapped it first. Existing AtomicLongs are carried over by reference, so counts
	 * already made are kept.
	 */
	private static AtomicLong counterFor(final AtomicReference<AtomicLong[]> array, final CacheKey key) {
		final int stripe = key.stripe;
		for (;;) {
			final AtomicLong[] currentValue = array.get();
			if (stripe < currentValue.length) {
				return currentValue[stripe];
			}
			final AtomicLong[] newValue = new AtomicLong[Math.max(stripe + 1, Striping.getStripes().length)];
			System.arraycopy(currentValue, 0, newValue, 0, currentValue.length);
			for (int i = currentValue.length; i < newValue.length; i++)
				newValue[i] = new AtomicLong();
			if (array.compareAndSet(currentValue, newValue)) {
				return newValue[stripe];
			}
		}
	}

	public long[] getEvictions() {
		return snapshot(evictions);
	}

	public long[] getRequestCounts() {
		final AtomicLong[] hits = this.hits.get();
		final AtomicLong[] loads = this.loads.get();
		// Sums hits and loads per stripe; the two arrays may differ in length.
		final long[] values = new long[Math.max(hits.length, loads.length)];
		for (int i = 0; i < hits.length; i++) values[i] += hits[i].get();
		for (int i = 0; i < loads.length; i++) values[i] += loads[i].get();
		return values;
	}

	public long[] getHits() {
		return snapshot(hits);
	}

	public long[] getMisses() {
		return snapshot(loads);
	}

	private int indexFor(final CacheKey key, final long hash) {
		final int mixed = mix(key.hash, hash);
		return (mixed >>> 1) % bucketCount;
	}

	/**
	 * A found entry returns without touching weights. Otherwise weight is reserved, then rechecked
	 * under the key-and-hash lock if the bucket changed meanwhile, releasing the reservation on a
	 * hit. The compare-and-set loop is still needed because other keys sharing the bucket may use
	 * other lock stripes.
	 */
	public <T> Entry<T> insert(final CacheKey key, final long hash, final long weight, final T value) {
		final int index = indexFor(key, hash);
		final Chain head = buckets.get(index);

		Entry<T> entry = findEntry(head, key, hash);
		if (entry != null) return entry;

		evict(weight, key);

		final ReentrantLock hashLock = hashLock(key, hash);
		hashLock.lock();
		try {
			Chain tail = buckets.get(index);
			if (tail != head) {
				entry = findEntry(tail, key, hash);
				if (entry != null) {
					subtractWeight(weight, key);
					return entry;
				}
			}

			entry = new Entry<>(key, hash, weight, value);
			// Set so the new entry survives its first sweep.
			entry.referenced = true;
			for (;;) {
				final Chain updated = new Chain(pruneChain(tail), entry);
				if (buckets.compareAndSet(index, tail, updated)) {
					link(entry, 0);
					return entry;
				}
				tail = buckets.get(index);
			}
		} finally {
			hashLock.unlock();
		}
	}

	public void insertEntry(final CacheEntry entry) {
		insert(entry.key, entry.hash, entry.getWeight(), entry);
	}

	public long getFillPercent() {
		final long[] weights = getWeights();
		// Includes outstanding reservations, and can exceed 100 when a sweep stops early, e.g. 250
		// of 1000 gives 25.
		return LongStream.of(weights).sum() * 100 / maxWeight;
	}

	public boolean fitsWeight(final long contentSize) {
		return contentSize <= weightLimit;
	}

	public boolean hasFreshValue(final CacheKey key) {
		// Uses hash 0 and generation 0 for both lookup and freshness check.
		final int index = indexFor(key, 0);
		final CacheEntry value = findValue(buckets.get(index), key, 0);
		return value != null && value.matches(key, 0);
	}

	public long[] getWeights() {
		return snapshot(weights);
	}

	public <T> Entry<T> load(final CacheKey key, final long hash, final Loader<T> loader) throws IOException {
		final int index = indexFor(key, hash);
		final Chain head = buckets.get(index);

		Entry<T> entry = findEntry(head, key, hash);
		if (entry != null) {
			counterFor(hits, key).incrementAndGet();
			return entry;
		}

		// Serializes loads per key stripe; unlike insert, weight is reserved only after loading,
		// using the entry's actual weight.
		final ReentrantLock keyLock = keyLock(key);
		final long start = System.currentTimeMillis();
		keyLock.lock();
		try {
			Chain tail = buckets.get(index);
			if (tail != head) {
				entry = findEntry(tail, key, hash);
				if (entry != null) {
					counterFor(hits, key).incrementAndGet();
					return entry;
				}
			}
			// Reports time spent waiting for the lock and rechecking, not the loader itself.
			if (this.loadTimer != null) loadTimer.accept(System.currentTimeMillis() - start);
			counterFor(loads, key).incrementAndGet();
			entry = loader.load();
			entry.referenced = true;

			evict(entry.weight, key);

			for (;;) {
				final Chain updated = new Chain(pruneChain(tail), entry);
				if (buckets.compareAndSet(index, tail, updated)) {
					link(entry, 0);
					return entry;
				}
				tail = buckets.get(index);
			}
		} finally {
			keyLock.unlock();
		}
	}

	public <T> T get(final CacheKey key, final long hash) {
		final int index = indexFor(key, hash);
		final T value = findValue(buckets.get(index), key, hash);
		// A miss is counted in the load counters even though nothing is loaded here.
		if (value == null) counterFor(loads, key).incrementAndGet();
		else counterFor(hits, key).incrementAndGet();
		return value;
	}

	public boolean contains(final CacheKey key, final long hash) {
		return findValue(buckets.get(indexFor(key, hash)), key, hash) != null;
	}

	public CacheEntry loadEntry(
			final LoadRequest request,
			final long generation,
			final LoadContext params,
			final IoSupplier supplier) throws IOException {
		final long keyHash = request.hash(generation);
		final CacheKey key = request.key;
		int index = indexFor(key, keyHash);
		final Chain head = buckets.get(index);

		CacheEntry entry = findValue(head, key, keyHash);
		if (entry != null && entry.matches(key, generation)) {
			params.stats.hitCount++;
			counterFor(hits, key).incrementAndGet();
			return entry;
		}

		// Reserves loadWeight because the real weight is known only after loading; link later
		// corrects the difference.
		evict(loadWeight, key);

		final ReentrantLock hashLock = hashLock(key, keyHash);
		hashLock.lock();
		try {
			Chain tail = buckets.get(index);
			if (tail != head) {
				// This recheck, unlike the fast path, does not test the generation.
				entry = findValue(tail, key, keyHash);
				if (entry != null) {
					params.stats.hitCount++;
					counterFor(hits, key).incrementAndGet();
					subtractWeight(loadWeight, key);
					return entry;
				}
			}

			counterFor(loads, key).incrementAndGet();
			try {
				entry = request.load(keyHash, params, supplier.get());
			} catch (final Throwable e) {
				subtractWeight(loadWeight, key);
				throw e;
			}
			final Entry<CacheEntry> ringEntry;
			final long storedHash;
			// The loaded entry may carry a different hash than requested; it is filed under its
			// own hash, which can mean another bucket, so that bucket's head is re-read.
			if (keyHash != entry.hash) {
				storedHash = entry.hash;
				index = indexFor(key, storedHash);
				tail = buckets.get(index);
			} else {
				storedHash = keyHash;
			}
			ringEntry = new Entry<>(key, storedHash, entry.getWeight(), entry);
			ringEntry.referenced = true;

			for (;;) {
				final Chain updated = new Chain(pruneChain(tail), ringEntry);
				if (buckets.compareAndSet(index, tail, updated)) {
					link(ringEntry, loadWeight - entry.getWeight());
					break;
				}
				tail = buckets.get(index);
			}
		} finally {
			hashLock.unlock();
		}

		// An entry that doesn't match the requested generation triggers a new call that repeats
		// lookup, reservation and load; a result returns only once it matches.
		return entry.matches(request.key, generation) ? entry : loadEntry(request, generation, params, supplier);
	}

	public int getLoadWeight() {
		return loadWeight;
	}
}
