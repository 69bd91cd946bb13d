/*
 * Logs one analytics event named NewOneFunnel through the SDK's shared instance, with a single
 * step property holding the caller's string.
 */
package com.branevan.game.business.sensor

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import org.json.JSONObject

object SensorTrack {
    //上报新手漏斗的一步
    fun sensorNewOneFunnel(step: String) {
        SensorsDataAPI.sharedInstance().track("NewOneFunnel", JSONObject().put("step", step))
    }
}
