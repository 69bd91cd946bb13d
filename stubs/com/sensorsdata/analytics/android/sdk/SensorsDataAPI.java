// Stand-in for the Sensors analytics SDK (com.sensorsdata.analytics.android.sdk), an outside analytics service not on
// Maven Central: only the calls the app makes; track() writes the event to the log instead of sending it.
package com.sensorsdata.analytics.android.sdk;

import android.util.Log;
import org.json.JSONObject;

public final class SensorsDataAPI {
    private static final SensorsDataAPI INSTANCE = new SensorsDataAPI();

    public static SensorsDataAPI sharedInstance() {
        return INSTANCE;
    }

    public void track(String eventName, JSONObject properties) {
        Log.i("SensorsDataAPI", eventName + " " + properties);
    }
}
