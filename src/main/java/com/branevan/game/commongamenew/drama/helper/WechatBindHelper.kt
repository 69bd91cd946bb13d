/*
 * Declares only a nested callback interface with separate success and failure notifications.
 */
package com.branevan.game.commongamenew.drama.helper

class WechatBindHelper {
    interface WechatBindCallback {
        fun onSuccess()
        fun onFail()
    }
}
