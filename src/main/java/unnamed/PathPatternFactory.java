package unnamed;

import org.eclipse.jgit.annotations.NonNull;
import org.eclipse.jgit.errors.InvalidPatternException;

public final class PathPatternFactory {
    @NonNull
    public static PatternMatcher create(@NonNull String payload, boolean enabled) throws InvalidPatternException {
        return MatcherBuilder.build(payload, '/', enabled);
    }

}
