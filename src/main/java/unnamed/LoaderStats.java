/*
 * Log appends go through StringBuffer, which synchronizes; the numeric fields are volatile and
 * start at zero.
 */
package unnamed;

/** What a loader's pool life recorded: its log, price, last outcome (1 invalid, 2 expired) and skips. */
public class LoaderStats {
    public final StringBuffer log = new StringBuffer();
    public volatile double ecpm;
    public volatile int outcome, skipped;

    public void appendLog(String text) { log.append(text); }
    public void setEcpm(double ecpm) { this.ecpm = ecpm; }
}
