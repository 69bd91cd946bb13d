/*
 * Collects a new task (title, note, due day and an importance switch), validates it, and writes it
 * as one row to a SQLite database before closing the screen. The due day comes from the
 * CalendarView listener, which keeps the last picked day in captured variables, or else from the
 * view's current date. Both that day and today go through the same SimpleDateFormat and are
 * compared as milliseconds. A failed check shows a snackbar through PropitiousUtil and keeps the
 * form open; a saved task stores a message through Messenger and finishes the activity.
 */
package com.branevan.page_ddjx.activity

import android.annotation.SuppressLint
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CalendarView
import android.widget.EditText
import android.widget.ImageView
import android.widget.Switch
import androidx.appcompat.app.AppCompatActivity
import com.branevan.page_ddjx.R
import com.branevan.page_ddjx.sql.MatterDataBaseHelper
import com.branevan.page_ddjx.utils.Messenger
import com.branevan.page_ddjx.utils.PropitiousUtil
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import unnamed.StringDecoder

class MatterAddition : AppCompatActivity() {

    /**
     * Both fields are reassigned on each addMatter call and closed at its end, so no connection
     * stays open between saves.
     */
    private lateinit var matterDataBase: SQLiteDatabase
    private lateinit var matterDataBaseHelper: MatterDataBaseHelper

    private fun addMatter(title: String, note: String, type: String, completeDate: String) {
        // A new helper is built for every insert, with a null cursor factory and schema version 1.
        matterDataBaseHelper = MatterDataBaseHelper(
            this, StringDecoder.decode(""), null, 1
        )
        matterDataBase = matterDataBaseHelper.writableDatabase
        // The first bound argument is null, so the row's first column receives NULL; title, note,
        // type and date follow in that order.
        matterDataBase.execSQL(
            StringDecoder.decode(""),
            arrayOf<Any?>(null, title, note, type, completeDate)
        )
        matterDataBaseHelper.close()
        matterDataBase.close()
    }

    @SuppressLint("UseSwitchCompatOrMaterialCode")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.matter_addition)
        val back: ImageView = findViewById<ImageView>(R.id.back)
        val complete: Button = findViewById<Button>(R.id.confirm)
        val title: EditText = findViewById<EditText>(R.id.title)
        val note: EditText = findViewById<EditText>(R.id.note)
        val isImportant: Switch = findViewById<Switch>(R.id.isImportant)
        val completeDate: CalendarView = findViewById<CalendarView>(R.id.completeDate)
        back.setOnClickListener { v: View? ->
            finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        val sdf = SimpleDateFormat(StringDecoder.decode(""), Locale.getDefault())

        //获取完成日期
        var initialized = false //判断用户是否点击
        var date = ""
        completeDate.setOnDateChangeListener { calendarView: CalendarView?, year: Int, month: Int, dayOfMonth: Int ->
            initialized = true
            // CalendarView months are zero-based, so a month value of 2 is written as 3; no
            // leading zeros are added to month or day.
            date = year.toString() + "-" + (month + 1) + "-" + dayOfMonth
        }
        // Each click re-reads and trims both fields and recomputes both dates. Today is formatted
        // and parsed back, so it keeps only the fields of the pattern, just like the chosen day.
        // SimpleDateFormat.parse throws ParseException when the chosen-date string does not fit
        // the pattern.
        complete.setOnClickListener { v: View ->
            //任务标题
            val MatterTitle = title.getText().toString().trim { it <= ' ' }
            //任务备注
            val MatterNote = note.getText().toString().trim { it <= ' ' }
            //完成日期
            val matterCompleteDate =
                if (initialized) date else sdf.format(Date(completeDate.getDate()))
            //获取当前时间
            val currentDate = sdf.parse(sdf.format(Date()))?.time
            // 创建要比较的日期
            val compareDate = sdf.parse(matterCompleteDate)?.time
            //分类
            val matterType: String
            // For important tasks the checks run in this order: past day, title over 15
            // characters, empty title, then note over 150 characters. Only the first failing rule
            // is shown, and today or any later day is accepted.
            if (isImportant.isChecked) {
                if (currentDate != null && compareDate != null) {
                    when {
                        // A due day earlier than today is refused, while an equal or later day
                        // falls through to the title checks.
                        currentDate>compareDate ->{
                            PropitiousUtil.showSnackBar(v, StringDecoder.decode(""))
                        }
                        // A 16-character title is refused, while exactly 15 characters passes.
                        MatterTitle.length > 15 -> {
                            PropitiousUtil.showSnackBar(v, StringDecoder.decode(""))
                        }
                        else -> {
                            if (MatterTitle.isNotEmpty()) {
                                // A note may hold up to 150 characters, so 151 is refused.
                                if (MatterNote.length > 150) {
                                    PropitiousUtil.showSnackBar(v, StringDecoder.decode(""))
                                } else {
                                    matterType = StringDecoder.decode("")
                                    //添加任务记录到数据库
                                    addMatter(MatterTitle, MatterNote, matterType, matterCompleteDate)
                                    Messenger.setMessage(StringDecoder.decode(""))
                                    // finish() runs only after a successful insert, so any refused
                                    // input leaves the form open for correction.
                                    finish()
                                }
                            } else {
                                PropitiousUtil.showSnackBar(v, StringDecoder.decode(""))
                            }
                        }
                    }
                } else {
                    PropitiousUtil.showSnackBar(v, StringDecoder.decode(""))
                }
            } else if (currentDate != null && compareDate != null) {
                when {
                    currentDate>compareDate-> PropitiousUtil.showSnackBar(
                        v,
                        StringDecoder.decode("")
                    )
                    compareDate== currentDate -> {
                        matterType = StringDecoder.decode("")
                        when {
                            MatterTitle.length > 15 -> {
                                PropitiousUtil.showSnackBar(v, StringDecoder.decode(""))
                            }
                            MatterTitle.isNotEmpty() -> {
                                if (MatterNote.length > 150) {
                                    PropitiousUtil.showSnackBar(
                                        v,
                                        StringDecoder.decode("")
                                    )
                                } else {
                                    //添加任务记录到数据库
                                    addMatter(
                                        MatterTitle,
                                        MatterNote,
                                        matterType,
                                        matterCompleteDate
                                    )
                                    Messenger.setMessage(StringDecoder.decode(""))
                                    finish()
                                }
                            }
                            else -> {
                                PropitiousUtil.showSnackBar(
                                    v,
                                    StringDecoder.decode(""))
                            }
                        }

                    }
                    compareDate>currentDate -> {

                        matterType = StringDecoder.decode("")
                        when {
                            MatterTitle.length > 15 -> {
                                PropitiousUtil.showSnackBar(v, StringDecoder.decode(""))
                            }
                            MatterTitle.isNotEmpty() -> {
                                if (MatterNote.length > 150) {
                                    PropitiousUtil.showSnackBar(
                                        v,
                                        StringDecoder.decode("")
                                    )
                                } else {
                                    //添加任务记录到数据库
                                    addMatter(
                                        MatterTitle,
                                        MatterNote,
                                        matterType,
                                        matterCompleteDate
                                    )
                                    Messenger.setMessage(StringDecoder.decode(""))
                                    finish()
                                }
                            }
                            else -> {
                                PropitiousUtil.showSnackBar(
                                    v,
                                    StringDecoder.decode(""))
                            }
                        }
                    }
                    else -> {
                        PropitiousUtil.showSnackBar(v, StringDecoder.decode(""))
                    }
                }

            } else {
                PropitiousUtil.showSnackBar(v, StringDecoder.decode(""))
            }
            // Tracking runs on every click, whether the task was saved or refused.
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }
}
