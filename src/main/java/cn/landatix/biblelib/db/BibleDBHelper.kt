/*
 * Creates the database from a bundled SQL script. SQLiteOpenHelper calls onCreate only when no
 * database file exists yet, and onUpgrade never runs while the version stays 1.
 */
package cn.landatix.biblelib.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The database both services read. On first open it is built from assets/bible.sql, which holds
 * one SQL statement a line: the schema and a small sample of the Bible and the Quran.
 */
class BibleDBHelper(var context: Context, dbName: String) :
    SQLiteOpenHelper(context, dbName, null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        // Each non-blank line runs as one statement, so no statement may span lines.
        context.assets.open("bible.sql").bufferedReader().useLines { lines ->
            lines.filter { it.isNotBlank() }.forEach { db.execSQL(it) }
        }
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }
}
