/*
 * Checks that PathPatternFactory.create builds JGit IMatchers that follow gitignore rules: "**"
 * spans any number of directories, and a pattern created with true as its second argument matches
 * only paths passed as directories.
 */
package unnamed;

import static org.junit.Assert.*;

import org.eclipse.jgit.ignore.IMatcher;
import org.junit.Test;

public class PathPatternFactoryTest {
    @Test
    public void matchesGitignorePatterns() throws Exception {
        IMatcher deep = PathPatternFactory.create("a/**/b", false);
        assertTrue(deep.matches("a/x/y/b", false, true));
        assertFalse(deep.matches("a/x/y/c", false, true));
        IMatcher dirs = PathPatternFactory.create("*.txt", true);
        assertFalse(dirs.matches("notes.txt", false, true));
        assertTrue(dirs.matches("notes.txt", true, true));
    }
}
