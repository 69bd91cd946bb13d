/*
 * Forwards decode to StringDecoder.decode, returning the same string it receives.
 */
package unnamed;

/** Another name of {@link StringDecoder}. */
public final class TextDecoder {
    public static String decode(String s) { return StringDecoder.decode(s); }
}
