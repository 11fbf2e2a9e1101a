package cn.landatix.biblelib.model

/**
 * One chapter: osis such as "Gen.1", its HTML content and the osis of its neighbours, empty at the
 * two ends.
 */
data class Chapter(
    var osis: String = "",
    var human: String = "",
    var content: String = "",
    var previous: String = "",
    var next: String = "",
)
