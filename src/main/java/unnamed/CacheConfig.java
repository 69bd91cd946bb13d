/*
 * The no-argument constructor picks the defaults: 32 stripes, 32L << 20 = 33,554,432 weight units,
 * a 0.3 share per item, 8192 per load and no timer.
 */
package unnamed;

import java.util.function.Consumer;

/**
 * Settings of {@link StripedCache}: lock stripes, total weight, the share of it one item may take,
 * the weight reserved per load (also the bucket divisor; a power of two) and an optional timer.
 */
public record CacheConfig(int stripes, long maxWeight, double weightFactor, int concurrencyLevel, Consumer<Long> loadTimer) {
	public CacheConfig() {
		this(32, 32L << 20, 0.3, 8192, null);
	}
}
