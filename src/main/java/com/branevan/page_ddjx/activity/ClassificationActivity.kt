/*
 * Shows one category of records. It reads a serialized Record from the launching Intent and titles
 * the screen with its matterType. It then hands that type and the record's matters to a
 * MatterViewAdapter shown as a vertical list, and the back button closes the screen.
 */
package com.branevan.page_ddjx.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.branevan.page_ddjx.R
import com.branevan.page_ddjx.adapter.MatterViewAdapter
import com.branevan.page_ddjx.bean.Record
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import unnamed.StringDecoder

class ClassificationActivity : AppCompatActivity() {

    private lateinit var matterViewAdapter: MatterViewAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_classification)
        // getSerializableExtra gives null when the extra is absent, and casting null to the
        // non-null Record throws, so the launching Intent must always carry a Record.
        val record: Record = intent.getSerializableExtra(StringDecoder.decode("")) as Record
        val name: TextView = findViewById<TextView>(R.id.name)
        val back: ImageView = findViewById<ImageView>(R.id.back)
        back.setOnClickListener { v: View? ->
            finish()
            // finish() only schedules the close, so the click is still reported to Sensors
            // auto-tracking after it.
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }//监听方法设置返回
        val mattersRecyclerView: RecyclerView =
            findViewById<RecyclerView>(R.id.mattersRecyclerView)
        name.setText(record.matterType + StringDecoder.decode(""))
        mattersRecyclerView.setLayoutManager(LinearLayoutManager(this))
        matterViewAdapter = MatterViewAdapter(record.matterType, record.matters, this)
        mattersRecyclerView.setAdapter(matterViewAdapter)
    }
}
