/*
 * Weight is the byte count of data, so a 1,024-byte entry weighs 1024.
 */
package unnamed;

/** A loaded item: its data as read from a {@link Resource} of one generation. */
public final class CacheEntry {
	public final CacheKey key;
	public final long hash;
	public final long generation;
	public final byte[] data;

	public CacheEntry(final CacheKey key, final long hash, final long generation, final byte[] data) {
		this.key = key;
		this.hash = hash;
		this.generation = generation;
		this.data = data;
	}

	public long getWeight() {
		return data.length;
	}

	public boolean matches(final CacheKey key, final long generation) {
		// Both must agree: an entry read at generation 4 does not answer a request for generation
		// 5.
		return this.key.equals(key) && this.generation == generation;
	}
}
