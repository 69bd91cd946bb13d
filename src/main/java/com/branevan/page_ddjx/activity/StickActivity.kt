/*
 * Displays one drawn stick. It takes a serialized Stick and its index from the Intent and titles
 * the screen with the index counted from one. It then loads the stick's image from the network
 * through PropitiousUtil and fills the explanation text and the detailed explanation built by
 * exportEachExplanation.
 */
package com.branevan.page_ddjx.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.branevan.page_ddjx.R
import com.branevan.page_ddjx.bean.Stick
import com.branevan.page_ddjx.utils.PropitiousUtil
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import unnamed.StringDecoder

class StickActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stick)

        val back: ImageButton = findViewById<ImageButton>(R.id.back)
        val stickTitle: TextView = findViewById<TextView>(R.id.title)
        val stickImage: ImageView = findViewById<ImageView>(R.id.image)
        val explanation: TextView = findViewById<TextView>(R.id.explanation)
        val echoExplanation: TextView = findViewById<TextView>(R.id.echoExplanation)

        back.setOnClickListener { v: View? ->
            finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }

        // The cast throws when the Stick extra is missing, because null cannot be cast to the
        // non-null Stick type.
        val stick = intent.getSerializableExtra(StringDecoder.decode("")) as Stick
        // A missing index defaults to 0, which the title shows as 1; likewise, index 4 is shown as
        // 5.
        val stickNo = intent.getIntExtra(StringDecoder.decode(""), 0)

        //设置签文标题
        stickTitle.text =
            StringDecoder.decode("") + (stickNo + 1) + ""

        //显示签文图片
        PropitiousUtil.showNetworkImage(stickImage, stick.image)

        //显示签文解释
        explanation.text = stick.explanation
        //显示出签详解
        echoExplanation.text = stick.exportEachExplanation()
    }
}
