/*
 * Same single method as AdSourceBinder; each set uses BidEntry's ordering, highest floor price
 * first.
 */
package unnamed;

import java.util.Collection;
import java.util.SortedSet;

/** An ad pool as BidManager reads it: its groups of entries, each best first. */
public interface AdSourceResolver {
    Collection<? extends SortedSet<BidEntry>> getBuckets();
}
