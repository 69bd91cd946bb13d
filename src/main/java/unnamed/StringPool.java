/*
 * Forwards getMessage to StringDecoder.decode, so it returns its argument.
 */
package unnamed;

/** Another name of {@link StringDecoder}. */
public final class StringPool {
    public static String getMessage(String s) { return StringDecoder.decode(s); }
}
