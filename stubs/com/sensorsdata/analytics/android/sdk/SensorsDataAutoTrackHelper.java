// Stand-in for the Sensors analytics SDK (com.sensorsdata.analytics.android.sdk), an outside analytics service not on
// Maven Central: only the call the app makes; a view click is not reported anywhere.
package com.sensorsdata.analytics.android.sdk;

import android.view.View;

public final class SensorsDataAutoTrackHelper {
    public static void trackViewOnClick(View view) {
    }
}
