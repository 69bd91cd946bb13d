/*
 * One shared instance holding fixed English strings; each text names the setting it concerns, such
 * as concurrencyLevel.
 */
package unnamed;

/** Error messages of {@link StripedCache}. */
public final class Messages {
	private static final Messages INSTANCE = new Messages();

	public final String stripeCount = "bucket count must be at least 1";
	public final String weightMustBePositive = "concurrencyLevel (load weight) must be positive";
	public final String weightTooLarge = "concurrencyLevel (load weight) must not exceed maxWeight";

	public static Messages get() {
		return INSTANCE;
	}
}
