/*
 * encode builds a String from the bytes; malformed UTF-8 becomes replacement characters instead of
 * throwing.
 */
package unnamed;

import java.nio.charset.StandardCharsets;

/** Turns an entry's bytes into its text (UTF-8). */
public final class ByteCodec {
    private ByteCodec() {
    }

    public static String encode(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
