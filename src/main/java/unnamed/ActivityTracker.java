/*
 * State is static and shared by the whole process; before register runs, getCurrentActivity yields
 * null and isDebug yields false.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

/** Learns the current activity from the app's activity lifecycle; registered once at app start. */
public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    private static final ActivityTracker INSTANCE = new ActivityTracker();
    private static Application application;
    private static Activity current;

    private ActivityTracker() {
    }

    /**
     * Synchronized, and a repeat call with the same application does nothing, so the callbacks are
     * never added twice to one app.
     */
    public static synchronized void register(Application app) {
        if (application != app) {
            application = app;
            app.registerActivityLifecycleCallbacks(INSTANCE);
        }
    }

    public static Activity getCurrentActivity() {
        return current;
    }

    public static boolean isDebug() {
        // FLAG_DEBUGGABLE mirrors the manifest's debuggable attribute, which is set in debug
        // builds.
        return application != null && (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Set on create as well, so an activity counts as current even before its first resume.
        current = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        current = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when the destroyed activity is the current one; destroying a background
        // activity leaves the reference alone.
        if (current == activity) {
            current = null;
        }
    }
}
