package unnamed;

import java.nio.charset.StandardCharsets;

import org.eclipse.jgit.ignore.IMatcher;

/** The library's short example: a set of byte arrays and a gitignore-style path matcher. */
public final class LibraryExample {
    public static void main(String[] args) throws Exception {
        ByteArrayHashSet set = new ByteArrayHashSet(4);
        for (String word : new String[] {"notes", "refs", "notes"}) {
            byte[] bytes = word.getBytes(StandardCharsets.UTF_8);
            // Each add passes the array, the number of bytes to use and a hash computed by a
            // cursor over the same bytes.
            set.add(bytes, bytes.length, new ByteArrayHashSet.Cursor(bytes, bytes.length).computeHash());
        }
        System.out.println("set size " + set.size() + ": " + set);
        IMatcher matcher = PathPatternFactory.create("a/**/b", false);
        System.out.println("a/**/b matches a/x/y/b: " + matcher.matches("a/x/y/b", false, true));
        System.out.println("a/**/b matches a/x/c: " + matcher.matches("a/x/c", false, true));
    }
}
