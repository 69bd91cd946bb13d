package com.branevan.page_ddjx.bean

import java.io.Serializable

//一条任务：标题、备注、分类、完成日期
class Matter(val title: String, val note: String, val type: String, val completeDate: String) : Serializable
