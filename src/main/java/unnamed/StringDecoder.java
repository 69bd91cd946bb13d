/*
 * A static identity mapping; the private constructor means it is never instantiated.
 */
package unnamed;

/** The code's hidden strings: no decoding is done here, each call hands back its argument unchanged. */
public final class StringDecoder {
    private StringDecoder() {
    }

    public static String decode(String s) {
        return s;
    }
}
