/*
 * Runs BindResultCallback on a failing JSON answer that holds 500 and checks its side effects. The
 * wechat callback's onFail must run exactly once and onSuccess never. One log line under the
 * SensorsDataAPI tag and one toast must appear, and UserConfig must keep no bind flag, avatar or
 * nickname.
 */
package com.branevan.game.commongamenew.drama.helper

import android.app.Activity
import com.branevan.game.commongamenew.drama.config.UserConfig
import com.branevan.game.data.bean.SocialInfo
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BindResultCallbackTest {
    @Test
    fun failureAnswerCallsOnFailReportsOneStepAndLeavesUserConfig() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Every callback appends to result, so a second call would show up as a longer string
        // rather than replacing the first.
        var result = ""
        val callback = object : WechatBindHelper.WechatBindCallback {
            override fun onSuccess() { result += "success" }
            override fun onFail() { result += "fail" }
        }
        BindResultCallback(activity, SocialInfo("http://a/icon.png", "Ann"), callback).callback(JSONObject().put("", 500))
        assertEquals("fail", result)
        assertEquals(1, ShadowLog.getLogsForTag("SensorsDataAPI").size)
        assertEquals(1, ShadowToast.shownToastCount())
        assertFalse(UserConfig.wechatBind)
        assertNull(UserConfig.avatar)
        assertNull(UserConfig.nickname)
    }
}
