package cn.landatix.biblelib.model

/**
 * One verse of a surah in Arabic and in the translation named by lang; surah is the surah's name,
 * set by QuranService.listQuran only.
 */
data class Quran(
    var id: Int = 0,
    var surah_id: Int = 0,
    var verse_id: Int = 0,
    var quranArabic: String = "",
    var quranTranslate: String = "",
    var lang: String = "",
    var surah: String = "",
)
