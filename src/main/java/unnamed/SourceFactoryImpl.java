/*
 * Only constructors over AdPool: none, or a pool id passed to AdPool's constructor.
 */
package unnamed;

/** The factory pool, reached through {@link AdPool#getFactoryTimed()}. */
public class SourceFactoryImpl extends AdPool implements AdSourceFactory {
    public SourceFactoryImpl() {
    }

    public SourceFactoryImpl(String poolId) {
        super(poolId);
    }
}
