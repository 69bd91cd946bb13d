/*
 * Turns the reply of a bind request into local state. It reads a status code and a nested data
 * string from the JSON, and the bind counts as successful only when the status is in 200..299, the
 * data is non-blank and the inner code equals 0. It reports the outcome to SensorTrack and shows a
 * short toast. On success it stores the social account's icon and name in UserConfig, calls
 * onSuccess and posts event 1002 on EventBus; otherwise it calls onFail.
 */
package com.branevan.game.commongamenew.drama.helper

import android.app.Activity
import android.widget.Toast
import com.branevan.game.base.event.BaseEvent
import com.branevan.game.business.sensor.SensorTrack
import com.branevan.game.commongamenew.drama.config.UserConfig
import com.branevan.game.data.bean.SocialInfo
import com.branevan.game.data.callback.DataCallback
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import unnamed.StringDecoder

//处理微信绑定接口的返回结果
class BindResultCallback(
    private val activity: Activity,
    private val socialInfo: SocialInfo,
    private val wechatBindCallback: WechatBindHelper.WechatBindCallback
) : DataCallback {

    override fun callback(jsonObject: JSONObject) {
        val code = jsonObject.optInt(StringDecoder.decode(""))
        val dataStr = jsonObject.optString(StringDecoder.decode(""))

        var success = false

        // A 2xx status with blank data, for example 200 with an empty string, takes the else
        // branch and stays a failure.
        if (code in 200..299 && dataStr.isNotBlank()) {
            // The JSONObject constructor throws JSONException when dataStr is not valid JSON, so
            // such a reply leaves callback before any toast or callback runs.
            val dataJson = JSONObject(dataStr)
            // A missing inner code defaults to -1, so a reply without it can never count as
            // success.
            val respCode = dataJson.optInt(StringDecoder.decode(""), -1)
            val respMsg = dataJson.optString(StringDecoder.decode(""), "")

            success = respCode == 0

            // 上报绑定结果
            val eventMsg = if (success) StringDecoder.decode("") else {
                StringDecoder.decode("") + respMsg + ""
            }
            SensorTrack.sensorNewOneFunnel(eventMsg)

        } else {
            SensorTrack.sensorNewOneFunnel(StringDecoder.decode(""))
        }


        Toast.makeText(activity, StringDecoder.decode(if (success) "" else ""), Toast.LENGTH_SHORT).show()

        if (success) {
            // 设置状态
            UserConfig.wechatBind = true
            UserConfig.avatar = socialInfo.iconurl
            UserConfig.nickname = socialInfo.name

            // UserConfig is written before onSuccess, so the callback can already read the new
            // bind state, avatar and nickname.
            wechatBindCallback.onSuccess()

            // 发送绑定成功事件
            EventBus.getDefault().post(BaseEvent<Int>(1002, 0))
        } else {
            wechatBindCallback.onFail()
        }
    }

}
