package com.branevan.page_ddjx.bean

import java.io.Serializable

//一个分类的全部任务
class Record(val matterType: String, val matters: List<Matter>) : Serializable
