/*
 * The generation doubles as the hash, so hash(7) is 7. load stamps the entry with the resource's
 * own generation and the hash derived from it, not with the hash passed in.
 */
package unnamed;

/** Asks {@link StripedCache#loadEntry} for the entry of a key at a generation. */
public class LoadRequest {
	public final CacheKey key;

	public LoadRequest(final CacheKey key) {
		this.key = key;
	}

	/** Entries are stored per generation. */
	public long hash(final long generation) {
		return generation;
	}

	/** Reads the entry from the resource, which may hold another generation than asked for. */
	public CacheEntry load(final long hash, final LoadContext context, final Resource resource) {
		final long generation = resource.generation();
		return new CacheEntry(key, hash(generation), generation, resource.data());
	}
}
