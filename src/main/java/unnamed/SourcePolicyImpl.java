/*
 * Constructors over AdPool; the two-argument one passes the pool id up, then sets the inherited
 * trimLocked flag.
 */
package unnamed;

/** The policy pool, reached through {@link AdPool#getPolicyTimed()}; one made by tag keeps its groups untrimmed. */
public class SourcePolicyImpl extends AdPool implements AdLoadPolicy {
    public SourcePolicyImpl() {
    }

    public SourcePolicyImpl(String poolId, boolean trimLocked) {
        super(poolId);
        this.trimLocked = trimLocked;
    }
}
