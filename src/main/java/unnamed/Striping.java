/*
 * getStripes returns values(), a fresh array of DATA then INDEX on each call.
 */
package unnamed;

/** Kinds of cache key. Each kind has its own counters in {@link StripedCache}, at its ordinal. */
public enum Striping {
	DATA, INDEX;

	public static Striping[] getStripes() {
		return values();
	}
}
