/*
 * Formats colour ints as hex text, e.g. 0xFF1E1E1E gives "#1E1E1E".
 */
package cn.landatix.biblelib.utils

object BibleUtils {

    /**
     * A colour int as "#RRGGBB"; the alpha is dropped.
     */
    fun toHex(color: Int): String {
        return String.format("#%06X", color and 0xFFFFFF)
    }
}
