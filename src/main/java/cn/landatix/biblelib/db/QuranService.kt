/*
 * Reads a Quran SQLite database through BibleDBHelper, returning verse rows as Quran objects and
 * chapter-name rows as Surah objects. The lang argument selects which translation column is read:
 * cursorToModel takes the verse text from the column named lang, and cursorToSurah takes the name
 * from name_lang. listQuran and listQuranBySurah share cursorToModel, and quranContentBySurah
 * builds on listQuranBySurah. getInstance hands out one shared instance.
 */
package cn.landatix.biblelib.db

import android.content.Context
import android.database.Cursor

import cn.landatix.biblelib.model.Quran
import cn.landatix.biblelib.model.Surah

class QuranService(context: Context?, dbName: String?) {
    private var mContext: Context? = null

    private var dbHelper: BibleDBHelper? = null

    /* 单例方法*/
    companion object {
        private var quranService: QuranService? = null

        /**
         * The first call's context and dbName are kept; later calls return that instance
         * unchanged.
         */
        fun getInstance(context: Context, dbName: String): QuranService {
            if (quranService == null) {
                quranService = QuranService(context, dbName)
            }
            return quranService!!
        }
    }

    init {
        this.mContext = context
        if (this.mContext != null) {
            this.dbHelper = BibleDBHelper(this.mContext!!, dbName!!)
        }
    }

    /**
     * lang is spliced into the SQL as a column name, so it must name an existing column pair;
     * "english" reads surah_name.name_english and filters on quran.english. The search text is
     * bound as a %-wrapped LIKE pattern.
     */
    fun listQuran(query: String, lang: String): List<Quran> {
        // Now query the database
        val database = dbHelper!!.readableDatabase
        val quranList = ArrayList<Quran>()
        val cursor: Cursor =
            database.rawQuery("SELECT quran.*,surah_name.name_$lang FROM quran LEFT JOIN surah_name ON (surah_name._id=quran.surah_id) WHERE quran.$lang LIKE ?", arrayOf("%$query%"))
        cursor.moveToFirst()
        while (!cursor.isAfterLast) {
            val quran = cursorToModel(cursor, lang)
            // Only this query joins surah_name, so only its results get a surah name filled in.
            val surah = cursor.getString(cursor.getColumnIndex("name_$lang"))
            quran.surah = surah
            quranList.add(quran)
            cursor.moveToNext()
        }
        cursor.close()
        return quranList
    }

    fun listQuranBySurah(surah_id: Int, lang: String): List<Quran> {
        val quranList = ArrayList<Quran>()
        val database = dbHelper!!.readableDatabase
        val cursor: Cursor =
            database.rawQuery("SELECT * FROM quran WHERE quran.surah_id=?", arrayOf(surah_id.toString()))
        cursor.moveToFirst()
        while (!cursor.isAfterLast) {
            val quran = cursorToModel(cursor, lang)
            quranList.add(quran)
            cursor.moveToNext()
        }
        cursor.close()
        return quranList
    }

    /**
     * Joins the trimmed translations of the surah's verses in query order with no separator; a
     * surah with no rows gives an empty string.
     */
    fun quranContentBySurah(surah_id: Int, lang: String): String {
        val quranList = listQuranBySurah(surah_id, lang)
        val sb = StringBuffer()
        for (quran in quranList) {
            sb.append(quran.quranTranslate)
        }
        return sb.toString()
    }
    fun listSurah(lang: String): List<Surah> {
        val surahList = ArrayList<Surah>()
        val database = dbHelper!!.readableDatabase
        val cursor: Cursor =
            database.rawQuery("SELECT * FROM surah_name ORDER BY surah_no ASC", null)
        cursor.moveToFirst()
        while (!cursor.isAfterLast) {
            val surah = cursorToSurah(cursor, lang)
            surahList.add(surah)
            cursor.moveToNext()
        }
        cursor.close()
        return surahList
    }

    /**
     * Returns a blank Surah rather than null when the id has no row or the query fails.
     */
    fun getSurahById(id: Int, lang: String): Surah {
        var surah = Surah()
        val database = dbHelper!!.readableDatabase
        try {
            val cursor: Cursor =
                database.rawQuery("SELECT * FROM surah_name WHERE _id=?", arrayOf(id.toString()))
            cursor.moveToFirst()
            if (!cursor.isAfterLast) {
                surah = cursorToSurah(cursor, lang)
            }
            cursor.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return surah
    }

    /**
     * Besides the lang column it always reads name_arabic, name_english and surah_mean_english, so
     * the surah_name table must carry those columns.
     */
    fun cursorToSurah(cursor: Cursor, lang: String = "english"): Surah {
        val surah = Surah()
        surah.id = cursor.getInt(cursor.getColumnIndex("_id"))
        surah.nameArabic = cursor.getString(cursor.getColumnIndex("name_arabic"))
        surah.nameEnglish =
            cursor.getString(cursor.getColumnIndex("name_english"))
        surah.nameTranslate = cursor.getString(cursor.getColumnIndex("name_$lang"))
        surah.ayahNumber = cursor.getInt(cursor.getColumnIndex("ayah_number"))
        surah.type = cursor.getString(cursor.getColumnIndex("type"))
        surah.lang = lang
        surah.surahMeanEnglish =
            cursor.getString(cursor.getColumnIndex("surah_mean_english"))

        return surah
    }

    fun cursorToModel(cursor: Cursor, lang: String): Quran {
        val quran = Quran()
        quran.id = cursor.getInt(cursor.getColumnIndex("_id"))
        quran.quranArabic = cursor.getString(cursor.getColumnIndex("arabic"))
        // The translation is trimmed here, so every caller, including quranContentBySurah, sees
        // text without surrounding whitespace.
        quran.quranTranslate = cursor.getString(cursor.getColumnIndex(lang)).trim()
        quran.verse_id = cursor.getInt(cursor.getColumnIndex("verse_id"))
        quran.surah_id = cursor.getInt(cursor.getColumnIndex("surah_id"))
        quran.lang = lang
        return quran
    }
}
