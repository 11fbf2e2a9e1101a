package cn.landatix.biblelib.model

/**
 * One row of the books table; chapters is kept as the text the table holds.
 */
data class Book(
    var id: Int = 0,
    var osis: String = "",
    var human: String = "",
    var chapters: String = "",
)
