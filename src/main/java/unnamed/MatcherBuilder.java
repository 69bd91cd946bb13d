package unnamed;

import org.eclipse.jgit.errors.InvalidPatternException;
import org.eclipse.jgit.ignore.internal.PathMatcher;

/** Builds a {@link PatternMatcher} with JGit's gitignore path matcher. */
final class MatcherBuilder {
    private MatcherBuilder() {
    }

    static PatternMatcher build(String pattern, Character separator, boolean dirOnly) throws InvalidPatternException {
        return new PatternMatcher(PathMatcher.createPathMatcher(pattern, separator, dirOnly));
    }
}
