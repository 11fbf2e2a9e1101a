/*
 * Reads a Bible SQLite database through BibleDBHelper and maps rows into Book, Verse and Chapter
 * models. Construction opens the helper and then calls setBooks, which runs queryBook and splits
 * each row into three index-aligned lists. Verse searches and lookups use a join of verses to
 * books with a fixed projection that toVerse reads back by alias. Chapters come from their own
 * table with previous and next references. Callers normally share one instance through
 * getInstance.
 */
package cn.landatix.biblelib.db

import android.content.Context
import android.database.Cursor

import cn.landatix.biblelib.model.Book
import cn.landatix.biblelib.model.Chapter
import cn.landatix.biblelib.model.Verse

class BibleService(context: Context?, dbName: String?) {

    private var mContext: Context? = null

    private var dbHelper: BibleDBHelper? = null

    /* 单例方法*/
    companion object {
        private var bibleService: BibleService? = null

        /**
         * Builds the shared instance lazily; the context and dbName of the first call are kept,
         * and later calls return that instance whatever they pass.
         */
        fun getInstance(context: Context, dbName: String): BibleService {
            if (bibleService == null) {
                bibleService = BibleService(context, dbName)
            }
            return bibleService!!
        }
    }

    // column names
    val COLUMN_ID = "_id"
    val COLUMN_BOOK = "book"
    val COLUMN_VERSE = "verse"
    val COLUMN_HUMAN = "human"
    val COLUMN_UNFORMATTED = "unformatted"
    val COLUMN_PREVIOUS = "previous"
    val COLUMN_NEXT = "next"
    val COLUMN_CONTENT = "content"
    val COLUMN_OSIS = "osis"
    val COLUMN_CHAPTERS = "chapters"

    // verses table
    private val TABLE_VERSES =
        "verses left outer join books on (verses.book = books.osis)"
    /**
     * toVerse looks these aliases up by name: id becomes _id and verse is scaled, so a stored
     * verse 3 comes back as 3000.
     */
    private val COLUMNS_VERSE = arrayOf(
        "id as _id",
        "book",
        "human",
        "verse * 1000 as verse",
        "unformatted"
    )

    // chapters table
    public val TABLE_CHAPTERS = "chapters"
    /**
     * getChapter reads these by position, so their order must match the indices 0 to 4 used there.
     */
    private val COLUMNS_CHAPTER = arrayOf(
        "reference_osis as osis",
        "reference_human as human",
        "content",
        "previous_reference_osis as previous",
        "next_reference_osis as next"
    )

    // book table
    public val TABLE_BOOKS = "books"
    /**
     * queryBook reads these by position 0 to 3, so reordering them changes which Book field each
     * value lands in.
     */
    public val COLUMNS_BOOKS = arrayOf(
        "number as _id",
        "osis",
        "human",
        "chapters"
    )

    /**
     * setBooks fills these in the same row order, so index i of books, osiss and chapters refers
     * to one book.
     */
    var books = ArrayList<String>()
    var osiss = ArrayList<String>()
    var chapters = ArrayList<String>()

    // runs after the properties above are initialized, since setBooks() needs them
    init {
        this.mContext = context
        // Queries need a non-null context; otherwise dbHelper stays null and the dbHelper!! in
        // queryBook, reached through setBooks below, throws.
        if (this.mContext != null) {
            this.dbHelper = BibleDBHelper(this.mContext!!, dbName!!)
        }
        this.setBooks()
    }

    fun setBooks() {
        this.books.clear()
        this.osiss.clear()
        this.chapters.clear()

        val books = queryBook()
        for (book in books) {
            this.osiss.add(book.osis)
            this.books.add(book.human)
            this.chapters.add(book.chapters)
        }
    }

    fun queryVerse(book: String?, query: String): ArrayList<Verse> {
        val database = dbHelper!!.readableDatabase
        // The search text is bound as a LIKE pattern wrapped in %, so it matches anywhere in the
        // unformatted text; an empty query matches every row with non-null text, and a book value
        // narrows results to that osis code.
        val bookSelector = if (book != null) "unformatted like ? and book = ?" else "unformatted like ?"
        val selectorArgs = if (book != null) arrayOf("%$query%", book) else arrayOf("%$query%")
        val verses = ArrayList<Verse>()
        val cursor: Cursor =
            database.query(this.TABLE_VERSES,
                this.COLUMNS_VERSE, bookSelector, selectorArgs, null, null, "id ASC")
        cursor.moveToFirst()
        while (!cursor.isAfterLast) {
            val verse = toVerse(cursor)
            verses.add(verse)
            cursor.moveToNext()
        }
        cursor.close()

        database.close()
        return verses
    }

    fun queryBook(): ArrayList<Book> {
        val database = dbHelper!!.readableDatabase
        val books = ArrayList<Book>()
        val cursor: Cursor = database.query(this.TABLE_BOOKS,
            this.COLUMNS_BOOKS, null, null, null, null, null)
        cursor.moveToFirst()
        while (!cursor.isAfterLast) {
            val id = cursor.getInt(0)
            val osis = cursor.getString(1)
            val human = cursor.getString(2)
            val chapters = cursor.getString(3)

            val book = Book(id, osis, human, chapters)
            books.add(book)
            cursor.moveToNext()
        }
        cursor.close()
        return books
    }

    fun getBookByOsis(osis: String): Book {
        val database = dbHelper!!.readableDatabase
        // Reads raw column names because SELECT * carries no aliases; an osis with no row leaves
        // the cursor empty and the getInt below throws.
        val cursor: Cursor = database.rawQuery("SELECT * FROM books WHERE osis=? LIMIT 1", arrayOf(osis))
        cursor.moveToFirst()
        val book = Book()
        book.id = cursor.getInt(cursor.getColumnIndex("number"))
        book.osis = cursor.getString(cursor.getColumnIndex("osis"))
        book.human = cursor.getString(cursor.getColumnIndex("human"))
        book.chapters = cursor.getString(cursor.getColumnIndex("chapters"))
        cursor.close()
        return book
    }

    /**
     * Returns null when no verse has that id or when any exception occurs during the query.
     */
    fun getVerse(id: String): Verse? {
        var verse: Verse? = null
        try {
            val database = dbHelper!!.readableDatabase
            val cursor: Cursor = database.query(this.TABLE_VERSES,
                this.COLUMNS_VERSE, "id = ?", arrayOf(id), null, null, null)
            cursor.moveToFirst()
            if (!cursor.isAfterLast) {
                verse = toVerse(cursor)
            }
            cursor.close()
            database.close()
        } catch (e: Exception) {
        }
        return verse
    }

    fun getChapter(osis: String): Chapter? {
        var chapter: Chapter? = null
        try {
            val database = dbHelper!!.readableDatabase

            val cursor: Cursor?
            if (osis != "null") {
                cursor = database.query(this.TABLE_CHAPTERS,
                    this.COLUMNS_CHAPTER, "reference_osis = ? or reference_osis = ?", arrayOf(osis, osis.replaceFirst(Regex("int"), "1")), null, null, "reference_osis desc", "1")
            } else {
                cursor = database.query(this.TABLE_CHAPTERS,
                    this.COLUMNS_CHAPTER, null, null, null, null, null, "1")
            }

            if (cursor == null) return null

            cursor.moveToFirst()
            if (!cursor.isAfterLast) {
                chapter = Chapter()
                chapter.osis = cursor.getString(0)
                chapter.human = cursor.getString(1)
                chapter.content = cursor.getString(2)
                chapter.previous = cursor.getString(3)
                chapter.next = cursor.getString(4)
            }
            cursor.close()
            database.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return chapter
    }

    /**
     * Only works on cursors built with COLUMNS_VERSE, since it looks up the _id and verse aliases
     * defined there.
     */
    private fun toVerse(cursor: Cursor): Verse {
        val verse = Verse()
        verse.id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID))
        verse.book = cursor.getString(cursor.getColumnIndex(COLUMN_BOOK))
        verse.verse =
            cursor.getString(cursor.getColumnIndex(COLUMN_VERSE))
        verse.unformatted = cursor.getString(cursor.getColumnIndex(COLUMN_UNFORMATTED))
        return verse
    }

}
