/*
 * Holds the reading state for a Bible reader screen and turns a stored chapter into a complete
 * HTML page exposed through LiveData. Construction fills a map of theme colours and starts a
 * coroutine that runs two IO setup steps, then opens the saved chapter reference or a default.
 * Every navigation call ends in openOsis, which looks the chapter up through bibleService, stores
 * its neighbours and the position in preferences, and passes the content to show for rewriting and
 * wrapping. The verse and search fields are set before a chapter opens and are cleared once its
 * page renders.
 */
package cn.landatix.biblelib

import android.app.Application
import android.content.Context
import android.text.TextUtils

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import cn.landatix.biblelib.db.BibleService
import cn.landatix.biblelib.model.BibleHelper
import cn.landatix.biblelib.model.Book
import cn.landatix.biblelib.model.Verse
import cn.landatix.biblelib.utils.BibleUtils
import cn.trinea.android.common.util.PreferencesUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
ViewModel 类来加载数据
 */
class BaseMainViewModel(app: Application) :  AndroidViewModel(app)  {

    var app: Application = app

    var book = ""
    /**
     * Holds only the chapter part of the current reference as text, e.g. "3" for "John.3";
     * getChapter parses it.
     */
    var chapter_no = ""//当前章节
    var chapter_human = ""//书名

    /**
     * verse and end reach the page script as verse_start and verse_end, where an empty string is
     * written as -1.
     */
    var verse = ""
    var versename = ""
    var end = ""
    /**
     * Must be assigned before any openOsis call, because reading an unset lateinit property
     * throws.
     */
    lateinit var bibleService: BibleService
    var osis = ""
    /**
     * Filled from the opened chapter; when one is empty, nextOsis or prevOsis does nothing,
     * because openOsis returns on empty input.
     */
    var osis_next = ""
    var osis_prev = ""
    var fontSize = 0  //默认
    var background: String? = null
    var books = ArrayList<Book>()
    /**
     * Maps the theme keys below to hex strings built from colour resources; the saved background
     * preference holds one of these values, not a key.
     */
    var ThemeMap = HashMap<String,String>()


    val WHITE = "WHITE"
    val YELLOW = "YELLOW"
    val NIGHT = "NIGHT"
    val BLUE = "BLUE"
    val NIGHT_FONT = "NIGHT_FONT"
    val K_BACKGROUND_COLOR = "k_background_color"

    var dbName: String = ""
    var copytext = ""
    var search = ""

    var isProgressing: MutableLiveData<Boolean> = MutableLiveData(false)
    var book_human = MutableLiveData("")
    var chapter = MutableLiveData("")
    var html =  MutableLiveData("")
    var colorHex = MutableLiveData<String>()

    var verses = MutableLiveData(emptyList<Verse>())

    lateinit var context: Context


    init {
        context = getApplication<Application>().applicationContext
        dbName = context.getString(R.string.db_name)

        ThemeMap[YELLOW] =  BibleUtils.toHex(context.resources.getColor(R.color.theme_yellow))
        ThemeMap[NIGHT] =  BibleUtils.toHex(context.resources.getColor(R.color.theme_night))
        ThemeMap[WHITE] =  BibleUtils.toHex(context.resources.getColor(R.color.theme_white))
        ThemeMap[BLUE] =  BibleUtils.toHex(context.resources.getColor(R.color.theme_blue))
        ThemeMap[NIGHT_FONT] =  BibleUtils.toHex(context.resources.getColor(R.color.theme_night_font))

        initDB()
    }



    fun initDB() {
        viewModelScope.launch {
            // 正在处理中
            isProgressing.value =true
            // isProgressing covers only the first IO step; the default reference is read between
            // the two steps, and the chapter opens on the main thread after the second.
            withContext(Dispatchers.IO) {
                initDbWork(this@BaseMainViewModel);
            }
            isProgressing.value =false

            osis = getDefaultOsis()
            withContext(Dispatchers.IO) {
                initDbSecondWork(this@BaseMainViewModel);
            }
            openOsis(osis)
        }
    }



    fun openChapter(chapter: Int) {
        // For book "Gen" and chapter 3 this builds "Gen.3".
        var osis = String.format("%s.%s", book, chapter)
        openOsis(osis)
    }

    fun openOsis(osisName: String) {
        if (TextUtils.isEmpty(osisName)) return
        // Stored before the lookup, so a reference with no chapter still becomes the one that
        // openOsis() reloads.
        this.osis = osisName
        var chapter = bibleService.getChapter(osisName)
        if (chapter == null) return
        osis_next = chapter.next
        osis_prev = chapter.previous
        val html = chapter.content
        // Expects "Book.Chapter" form: "John.3" gives book "John" and chapter_no "3".
        chapter_no = chapter.osis.split(".")[1]
        book = chapter.osis.split(".")[0]
        PreferencesUtils.putString(context, K_OSIS, osisName);
        PreferencesUtils.putString(context, K_CHAPTER_NO, chapter_no);
        chapter_human = bibleService.getBookByOsis(book).human
        show( chapter_human, html, chapter_no)
    }

    fun getDefaultOsis(): String {
        var osis = context.getString(R.string.default_osis)
        // An empty resource falls back to DEFAULT_OSIS, and a reference saved in preferences wins
        // over both.
        if(osis.length == 0) osis = DEFAULT_OSIS
        return PreferencesUtils.getString(
            context, K_OSIS,
            osis
        )
    }

    fun openOsis(){
        if (!TextUtils.isEmpty(osis)) {
            openOsis(osis)
        }
    }

    fun nextOsis(){
        openOsis(this.osis_next)
    }

    fun prevOsis(){
        openOsis(this.osis_prev)
    }



    private fun show(
            human: String?,
            body: String,
            chapter: String) {

        // A non-empty name gives anchors prefixed with the lowercased book, e.g. "pb-gen" for book
        // "Gen".
        if(human == null  || human.length == 0 ) {
            versename = "versename"
        }else {
            versename = "pb-$book".toLowerCase()
        }

        // 清空选中文字
        copytext = ""
        // The class attribute must match exactly, so mid-paragraph chapter numbers are left for
        // the next step to remove.
        val m1 = body.replace(Regex("<span class=\"chapternum\">.*?</span>"),
            "<sup class=\"versenum\">1 </sup>")

        // 去掉段落中间的章号
        val m2 = m1.replace(
            Regex("<span class=\"chapternum mid-paragraph\">.*?</span>"),
           ""
        )

        // With versename "pb-gen", "<strong>5</strong>" becomes a pb-verse span titled 5 holding
        // anchor "pb-gen-5" and the strong inside a sup.
        val m3 = m2.replace(
            Regex("(<strong>\\D*?(\\d+).*?</strong>)"),
            "<span class=\"pb-verse\" title=\"$2\"><a id=\"$versename-$2\"></a><sup>$1</sup></span>"
        )

        // Matches each sup whose text holds a number, which includes the sups made by the two
        // earlier steps; "<sup class=\"versenum\">1 </sup>" becomes a span titled 1 with anchor id
        // and href "pb-gen-1" around a sup wrapping a strong with the same class.
        val b = m3.replace(
            Regex("<sup(.*?>\\D*?(\\d+).*?)</sup>"),
            "<span class=\"pb-verse\" title=\"$2\"><a id=\"" + versename + "-$2" + "\" " +
                "href=\"" + versename + "-$2" + "\"></a><sup><strong$1</strong></sup></span>"
        )
        // 输出
        var content_reader = (
                "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.1//EN\" \"http://www.w3.org/TR/xhtml11/DTD/xhtml11.dtd\">\n" +
                        "<html xmlns=\"http://www.w3.org/1999/xhtml\" xml:lang=\"en\">\n" +
                        "<head>\n" +
                        "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />\n" +
                        "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=0.5, maximum-scale=5.0\" />\n")

        content_reader += "<style type=\"text/css\">\n"
        fontSize = loadFontSize()
        // The saved size is clamped into the FONT_SIZE_MIN to FONT_SIZE_MAX range before it is
        // written into the CSS.
        if (fontSize < Constants.FONT_SIZE_MIN) fontSize = Constants.FONT_SIZE_MIN
        if (fontSize > Constants.FONT_SIZE_MAX) fontSize = Constants.FONT_SIZE_MAX
        // 根据背景色来绘制字体颜色
        colorHex.value = getSaveBackGroundColor()
        content_reader += """body {font-family: serif; line-height: 1.4em; font-weight: 100; font-size: ${fontSize}pt;padding-bottom:200px;padding-left:8px;padding-right:8px;}"""
        content_reader += "\n"

        // 如果是夜间模式，设置字体颜色
        content_reader += """body { background-color: ${getSaveBackGroundColor()}; color: ${getFontColor(getSaveBackGroundColor())}; }"""
        content_reader += """.trans {display: none;}""" + "\n"
        content_reader += """h1 {font-size: 2em;}""" + "\n"
        content_reader += """h2 {font-size: 1.5em;}""" + "\n"
        content_reader += """.selected{ background-color:#f0e2bb;}""" + "\n"
        content_reader += """.highlight{background-color:#8ddaf7;}""" + "\n"
        content_reader += """#content{padding:8dp;}""" + "\n"
        content_reader += "</style>\n"

        content_reader += "<title>$human</title>\n"
        content_reader += """<link rel="stylesheet" type="text/css" href="reader.css"/>""" + "\n"

        content_reader += "<script type=\"text/javascript\">\n"

        // versename and search are placed unescaped inside double-quoted script strings.
        var verse_start = String.format(
            "var verse_start=%s, verse_end=%s, versename=\"%s\", search=\"%s\";",
            if (this.verse == "") "-1" else this.verse,
            if (this.end == "") "-1" else this.end,
            versename,
            this.search
        )

        content_reader += verse_start
        content_reader += "\n"
        content_reader += "</script>\n"

        content_reader += """<script type="text/javascript" src="reader.js"></script>""" + "\n"
        content_reader += "</head>\n"

        content_reader += "<body>\n"
        content_reader += "<div id=\"content\" >\n"

        content_reader += b
        content_reader += "</div>\n"
        content_reader += "</body>\n"
        content_reader += "</html>\n"

        this.html.value = content_reader
        this.book_human.value = human
        this.chapter.value = chapter
        // Cleared so that a verse target or search term applies to a single render only; end is
        // not cleared.
        this.verse = ""
        this.search = ""
    }

    // 更新背景色
    fun updateBackGroundColor(color: String) {
        // An unknown key gives null here; the page reloads so the new colour takes effect at once.
        val str = ThemeMap[color]
        PreferencesUtils.putString(context, K_BACKGROUND_COLOR, str)
        //重新加载
        openOsis()
    }

    // 根据 human 来找书的一共有几章
    fun getChapterCountByHuman(): Int {
        // Returns the chapter count of the first book whose human name matches, and 0 when nothing
        // matches or the count is not numeric.
        for (book in books){
            if(book.human == chapter_human){
                try{
                    return book.chapters.toInt()
                }catch (ex :Exception){
                    return 0
                }
            }
        }
        return  0
    }

    // 获取背景色
    fun  getSaveBackGroundColor():String{
        return PreferencesUtils.getString(context, K_BACKGROUND_COLOR, ThemeMap[WHITE])
    }

    // 获取字色
     fun getFontColor(backgroundColor: String):String {
        // Only the night background gets the night font colour; every other background gets black
        // text.
        if (backgroundColor == ThemeMap[NIGHT]) return ThemeMap[NIGHT_FONT]!!
        return "#000000"
    }



    fun getChapter(): Int {
         try {
             // Gives -1 before any chapter opens, since an empty string does not parse.
             return chapter_no.toInt()
         }catch (ex :Exception){
             return  -1
         }
    }

    fun loadFontSize(): Int {
        return PreferencesUtils.getInt(context, K_FONT_SIZE, Constants.FONT_SIZE_DEFAULT)
    }


    fun saveFontSize(fontSize: Int) {
        // Saving does not re-render; show reads the size on the next chapter load.
        PreferencesUtils.putInt(context, K_FONT_SIZE, fontSize)
    }

    //取搜索结果
    fun search(query: String?) {
        if(query != null && query.length > 0) {

            // Queries that are null or empty start no search; results gather on the IO thread and
            // are posted to verses on the main thread.
            viewModelScope.launch(){
                var searchs = ArrayList<Verse>()
                withContext(Dispatchers.IO) {
                    searchWork(searchs, this@BaseMainViewModel, query)
                }
                verses.value = searchs
            }
        }
    }

    fun onSelectSearchItem(v: Verse) {
        var bh: BibleHelper = BibleHelper(context)
        // The first element is the chapter and the second is the verse; both are set before
        // openOsis so that show writes them into the page script.
        var chapter_and_verse = bh.getChapterVerse(v.verse) // 章节号，经节号
        var osis: String = v.book + "." + chapter_and_verse[0]
        this.search = v.unformatted
        this.verse = chapter_and_verse[1].toString()
        openOsis(osis)

    }

}
