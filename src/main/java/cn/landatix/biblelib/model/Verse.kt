package cn.landatix.biblelib.model

/**
 * SearchResultAdapter destructures this as (id, book, verse, unformatted), so keep the order.
 * verse holds chapter * 1000 + verse, as BibleService reads it.
 */
data class Verse(
    var id: Int = 0,
    var book: String = "",
    var verse: String = "",
    var unformatted: String = "",
)
