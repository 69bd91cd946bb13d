/*
 * Process-wide singleton whose fields may be changed at run time from any thread; the source set
 * is copy-on-write, so an iteration sees a stable snapshot.
 */
package unnamed;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/** The pools' settings: use counts on, pool size, and the sources whose groups hand out only their own loaders. */
public final class AdConfig {
    private static final AdConfig INSTANCE = new AdConfig();
    /**
     * Starts false, since no initializer sets it.
     */
    public volatile boolean enabled;
    public volatile int poolSize = 5;
    public final Set<String> overriddenSources = new CopyOnWriteArraySet<>();

    public static AdConfig getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() { return enabled; }
    public int getPoolSize() { return poolSize; }
    public boolean isOverridden(String source) { return overriddenSources.contains(source); }
}
