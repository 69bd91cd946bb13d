/*
 * Builds JGit ignore-style path matchers that always use '/' as the separator, passing through
 * whether only directories may match.
 */
package unnamed;

import org.eclipse.jgit.annotations.NonNull;
import org.eclipse.jgit.errors.InvalidPatternException;
import org.eclipse.jgit.ignore.IMatcher;
import org.eclipse.jgit.ignore.internal.PathMatcher;

public final class PathPatternFactory {
    @NonNull
    public static IMatcher create(@NonNull String pattern, boolean dirOnly) throws InvalidPatternException {
        return PathMatcher.createPathMatcher(pattern, '/', dirOnly);
    }

}
