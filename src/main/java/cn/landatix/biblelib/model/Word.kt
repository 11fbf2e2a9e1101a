/*
 * Mutable data holder for one word's ids and text, compared field by field.
 */
package cn.landatix.biblelib.model

/**
 * Every field has a default, so Word() builds a blank instance.
 */
data class Word(
    var id: Int = 0,
    var surahId: Int = 0,
    var verseId: Int = 0,
    var wordsId: Int = 0,
    var wordsAr: String = "",
    var translate: String = "",
    var translateEn: String = "",
    var translateIndo: String = "",
) {
}
