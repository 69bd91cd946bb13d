/*
 * One Stats object per context, created with it; hitCount starts at zero.
 */
package unnamed;

/** Per-caller state of {@link StripedCache#loadEntry}; stats counts the caller's hits. */
public final class LoadContext {
	public final Stats stats = new Stats();

	public static final class Stats {
		public long hitCount;
	}
}
