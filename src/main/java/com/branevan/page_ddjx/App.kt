/*
 * Application subclass that registers ActivityTracker at startup, so the current activity is known
 * process-wide.
 */
package com.branevan.page_ddjx

import android.app.Application
import unnamed.ActivityTracker

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        ActivityTracker.register(this)
    }
}
