/*
 * One process-wide slot; each setMessage call replaces the previous message.
 */
package com.branevan.page_ddjx.utils

//保存返回页面要显示的消息
object Messenger {
    private var message: String? = null

    fun setMessage(message: String) {
        this.message = message
    }
}
