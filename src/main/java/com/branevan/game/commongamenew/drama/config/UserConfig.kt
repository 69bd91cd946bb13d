/*
 * In-memory singleton fields that start unbound, with no avatar and no nickname.
 */
package com.branevan.game.commongamenew.drama.config

//用户设置：微信绑定状态、头像、昵称
object UserConfig {
    var wechatBind = false
    var avatar: String? = null
    var nickname: String? = null
}
