/*
 * Serializable holder; exportEachExplanation joins the list with newlines, so ["a", "b"] becomes
 * two lines.
 */
package com.branevan.page_ddjx.bean

import java.io.Serializable

//签文：图片地址、解释、出签详解
class Stick(val image: String, val explanation: String, val eachExplanations: List<String>) : Serializable {
    fun exportEachExplanation(): String = eachExplanations.joinToString("\n")
}
