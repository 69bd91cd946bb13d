package unnamed;

import org.eclipse.jgit.ignore.IMatcher;

/** A gitignore-style path pattern: JGit's {@link IMatcher} under the name the code uses. */
public final class PatternMatcher {
    private final IMatcher matcher;

    PatternMatcher(IMatcher matcher) {
        this.matcher = matcher;
    }

    /** Whether path (a directory when isDirectory) matches; pathMatch asks that the whole path match. */
    public boolean matches(String path, boolean isDirectory, boolean pathMatch) {
        return matcher.matches(path, isDirectory, pathMatch);
    }
}
