/*
 * Every public method funnels into write; d, log and debug share one level, i and info another,
 * and w and warn a third.
 */
package unnamed;

import android.util.Log;

/** The library's log: writes to android.util.Log and hands each message on to MessageHub's subscribers. */
public final class Logger {
    private Logger() {
    }

    public static void d(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void log(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void debug(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    public static void info(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        write(Log.WARN, tag, msg);
    }

    public static void warn(String tag, String msg) {
        write(Log.WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        write(Log.ERROR, tag, msg);
    }

    private static void write(int level, String tag, String msg) {
        // String.valueOf turns a null message into "null" for Log.println, while the Message keeps
        // the original null.
        Log.println(level, tag, String.valueOf(msg));
        Message message = new Message(tag, level, msg);
        // Stored before the callbacks run, so a callback that calls MessageFinder.find already
        // sees this message.
        MessageFinder.add(message);
        CallbackRegistry.getInstance().dispatch(message);
    }
}
