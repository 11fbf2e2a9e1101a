/*
 * Holds shared key strings, the allowed font size range and its default, and the starting
 * reference.
 */
package cn.landatix.biblelib

val K_OSIS = "k_osis"
val K_FONT_SIZE = "k_font_size"
val K_CHAPTER_NO = "k_chapter_no"

object Constants {
    val FONT_SIZE_MIN = 8
    val FONT_SIZE_MAX = 24
    val FONT_SIZE_DEFAULT = 14
}

val DEFAULT_OSIS = "Gen.1"
