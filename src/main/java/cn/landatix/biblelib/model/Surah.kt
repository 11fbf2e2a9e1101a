package cn.landatix.biblelib.model

/**
 * One row of surah_name; nameTranslate is the name in lang.
 */
data class Surah(
    var id: Int = 0,
    var nameArabic: String = "",
    var nameEnglish: String = "",
    var nameTranslate: String = "",
    var ayahNumber: Int = 0,
    var type: String = "",
    var lang: String = "",
    var surahMeanEnglish: String = "",
)
