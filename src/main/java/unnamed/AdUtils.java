/*
 * Membership is decided by the loader's unit id; the set is copy-on-write, so it can change while
 * other threads check it.
 */
package unnamed;

import com.yao.guang.adcore.ad.loader.AdLoader;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/** Unit ids that may not be shown now; strict takes skip their loaders. */
public final class AdUtils {
    public static final Set<String> BLOCKED_UNITS = new CopyOnWriteArraySet<>();

    private AdUtils() {
    }

    public static boolean isBlocked(AdLoader loader) {
        return BLOCKED_UNITS.contains(loader.getUnitId());
    }
}
