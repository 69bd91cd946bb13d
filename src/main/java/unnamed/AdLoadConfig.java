/*
 * Two plain flags, both false until set; the setters only assign.
 */
package unnamed;

/** How an ad load runs. */
public class AdLoadConfig {
    public boolean autoLoad, reload;

    public void setAutoLoad(boolean autoLoad) { this.autoLoad = autoLoad; }
    public void setReload(boolean reload) { this.reload = reload; }
}
