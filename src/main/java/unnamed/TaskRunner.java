/*
 * Posts each task to the main looper's queue, so execute returns before the task runs.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

/** Hands work to the main thread. */
public final class TaskRunner {
    private TaskRunner() {
    }

    public static void execute(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
