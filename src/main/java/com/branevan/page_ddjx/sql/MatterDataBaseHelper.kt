/*
 * Opens a SQLite database through SQLiteOpenHelper, whose onCreate runs once, when the file is
 * first created, and builds the matter table; the name, cursor factory and version come from the
 * caller.
 */
package com.branevan.page_ddjx.sql

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class MatterDataBaseHelper(
    context: Context, name: String?, factory: SQLiteDatabase.CursorFactory?, version: Int
) : SQLiteOpenHelper(context, name, factory, version) {

    //任务表：编号、标题、备注、分类、完成日期
    override fun onCreate(db: SQLiteDatabase) {
        // AUTOINCREMENT keeps the ids of deleted rows from being reused.
        db.execSQL("CREATE TABLE matter (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, note TEXT, type TEXT, completeDate TEXT)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
}
