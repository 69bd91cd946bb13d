/*
 * Singleton; the field is volatile, so a config set on one thread is seen by readers on others.
 */
package unnamed;

/** Holds the current bidding config; null until set. */
public final class ConfigProvider {
    private static final ConfigProvider INSTANCE = new ConfigProvider();
    public volatile BidConfig.Config config;

    public static ConfigProvider getInstance() {
        return INSTANCE;
    }
}
