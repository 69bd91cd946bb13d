/*
 * Instances come only from of; the hash is computed once in the constructor and is reused by
 * hashCode and equals.
 */
package unnamed;

import java.util.Objects;

/** Key of a cached item: a source, a name within it and a kind, whose ordinal is the stripe. */
public final class CacheKey {
	private final KeyDescriptor descriptor;
	private final String name;
	public final int hash;
	public final int stripe;

	private CacheKey(final KeyDescriptor descriptor, final String name, final Striping kind) {
		this.descriptor = descriptor;
		this.name = name;
		// A null kind falls into stripe 0, the same stripe as the first constant.
		this.stripe = kind != null ? kind.ordinal() : 0;
		this.hash = Objects.hash(descriptor, name) * 31 + stripe;
	}

	public static CacheKey of(final KeyDescriptor descriptor, final String name, final Striping kind) {
		return new CacheKey(descriptor, name, kind);
	}

	@Override
	public boolean equals(final Object o) {
		// The cheap int checks run before the descriptor and name comparisons; keys that differ
		// only in kind are unequal.
		return o instanceof CacheKey k && hash == k.hash && stripe == k.stripe && descriptor.equals(k.descriptor) && name.equals(k.name);
	}

	@Override
	public int hashCode() {
		return hash;
	}
}
