/*
 * Tests ByteArrayHashSet by adding byte-array keys with an explicit length and hash, then checking
 * lookup, size, toArray and toString. Each hash comes from the set's own Cursor.computeHash, so
 * the hash passed in matches what the set computes for the same bytes.
 */
package unnamed;

import static org.junit.Assert.*;

import java.nio.charset.StandardCharsets;
import org.junit.Test;

public class ByteArrayHashSetTest {
    private static int hash(String s) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        return new ByteArrayHashSet.Cursor(b, b.length).computeHash();
    }

    private static byte[] add(ByteArrayHashSet set, String s, int length) {
        // Only the first length bytes form the key, and the hash covers that same prefix, so
        // adding "bX" with length 1 stores "b".
        return set.add(s.getBytes(StandardCharsets.UTF_8), length, hash(s.substring(0, length)));
    }

    @Test
    public void addsGrowsAndPrintsEntries() {
        ByteArrayHashSet set = new ByteArrayHashSet(1);
        byte[] a = add(set, "a", 1);
        add(set, "bX", 1);
        add(set, "c", 1);
        // Adding a key that is already present returns the array stored by the first add, not the
        // one just passed.
        assertSame(a, add(set, "a", 1));
        assertEquals(3, set.size());
        assertTrue(set.contains("b".getBytes(StandardCharsets.UTF_8), 1, hash("b")));
        assertFalse(set.contains("d".getBytes(StandardCharsets.UTF_8), 1, hash("d")));
        assertEquals(3, set.toArray().length);
        assertEquals("[\"a\"(0)Z0JH\"b\"(0)Z0JH\"c\"(0)]", set.toString());
    }
}
