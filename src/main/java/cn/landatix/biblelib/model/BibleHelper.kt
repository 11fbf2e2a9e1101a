/*
 * Turns stored verse values into chapter and verse numbers.
 */
package cn.landatix.biblelib.model

import android.content.Context

class BibleHelper(var context: Context) {

    /**
     * Splits the chapter * 1000 + verse value that BibleService reads, e.g. "1003" or "1003.0"
     * gives [1, 3].
     */
    fun getChapterVerse(verse: String): IntArray {
        // Rounding makes "1002.9999" give [1, 3]; text that is not a number throws.
        val value = Math.round(verse.toDouble()).toInt()
        return intArrayOf(value / 1000, value % 1000)
    }
}
