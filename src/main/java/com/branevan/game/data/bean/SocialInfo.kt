package com.branevan.game.data.bean

//第三方登录返回的用户信息
class SocialInfo(val iconurl: String?, val name: String?)
