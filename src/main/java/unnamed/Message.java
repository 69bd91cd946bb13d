/*
 * Immutable value; level holds android.util.Log priority constants, as Logger passes them.
 */
package unnamed;

/** One logged message: its source (the log tag), level and text. */
public final class Message {
    public final String source;
    public final int level;
    public final String text;

    public Message(String source, int level, String text) {
        this.source = source;
        this.level = level;
        this.text = text;
    }
}
