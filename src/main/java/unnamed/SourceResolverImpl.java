/*
 * Constructors only: the default one, or one handing its pool id to AdPool.
 */
package unnamed;

/** The resolver pool, reached through {@link AdPool#getResolverTimed()}. */
public class SourceResolverImpl extends AdPool implements AdSourceResolver {
    public SourceResolverImpl() {
    }

    public SourceResolverImpl(String poolId) {
        super(poolId);
    }
}
