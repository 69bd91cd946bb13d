/*
 * AdInfo implements it and relays each call to its own listeners.
 */
package unnamed;

/** Told when an ad load ends. */
public interface AdLoadListener {
    void onAdLoaded();

    void onAdFailed(String reason);
}
