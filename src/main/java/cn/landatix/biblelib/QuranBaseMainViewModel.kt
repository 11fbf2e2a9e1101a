/*
 * Runs a Quran reader screen: it loads the surah list from a database, reopens the last surah
 * saved in preferences, and renders that surah's verses as an HTML page exposed through LiveData.
 * Most actions go through openSurah(Int). It fetches the verses and the surah record on the IO
 * dispatcher, publishes the surah and builds the page through show on Main, and then saves the id.
 * Next, previous, search selection and theme changes all end in that call. quranService is only
 * assigned inside initDB's coroutine, so openSurah and search depend on that having run.
 */
package cn.landatix.biblelib

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import cn.landatix.biblelib.db.QuranService
import cn.landatix.biblelib.model.Quran
import cn.landatix.biblelib.model.Surah
import cn.landatix.biblelib.utils.BibleUtils
import cn.trinea.android.common.util.PreferencesUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class QuranBaseMainViewModel(var app: Application) : AndroidViewModel(app) {
    val K_SURAH = "k_surah"
    val WHITE = "WHITE"
    val YELLOW = "YELLOW"
    val NIGHT = "NIGHT"
    val BLUE = "BLUE"
    val NIGHT_FONT = "NIGHT_FONT"
    val K_BACKGROUND_COLOR = "k_background_color"
    /**
     * Maps theme names to hex colours filled in by init; the saved background preference stores
     * the hex value, not the name.
     */
    var ThemeMap: HashMap<String, String> = HashMap()
    var fontSize: Int = 0
    var dbName: String = ""
    var copytext: String = ""
    var book: String = ""
    var verse: String = ""
    var versename: String = ""
    var search: String = ""
    var end: String = ""
    var background: String? = null
    var books: List<Surah> = listOf()
    val DEFAULT_SURAH_ID = 1
    /**
     * Index of the surah being shown; next, prev and openSurah(Int) change it, and openSurah()
     * reloads it.
     */
    var surahId = DEFAULT_SURAH_ID
    var context: Context

    var isProgressing = MutableLiveData<Boolean>(false)

    var book_human = MutableLiveData("")

    var chapter = MutableLiveData("")

    var html = MutableLiveData("")
    var colorHex = MutableLiveData<String>()
    var surah = MutableLiveData<Surah>()

    val MAX_SURAH_ID = 114

    var quranList = MutableLiveData<List<Quran>>()

    /**
     * Assigned only inside initDB's coroutine; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var quranService: QuranService

    init {
        context = getApplication<Application>().applicationContext
        dbName = context.getString(R.string.db_name)
        ThemeMap.put(YELLOW, BibleUtils.toHex(context.resources.getColor(R.color.theme_yellow)))
        ThemeMap.put(NIGHT, BibleUtils.toHex(context.resources.getColor(R.color.theme_night)))
        ThemeMap.put(WHITE, BibleUtils.toHex(context.resources.getColor(R.color.theme_white)))
        ThemeMap.put(BLUE, BibleUtils.toHex(context.resources.getColor(R.color.theme_blue)))
        ThemeMap.put(NIGHT_FONT, BibleUtils.toHex(context.resources.getColor(R.color.theme_night_font)))


        // Runs last because initDB needs dbName, and the first render reads ThemeMap for colours.
        initDB();
    }

    fun initDB() {
        // Started on Main so the LiveData values can be set directly; only the queries switch to
        // IO.
        viewModelScope.launch(Dispatchers.Main) {
            quranService = QuranService.getInstance(getApplication<Application>().applicationContext, dbName)
            isProgressing.value = true
            withContext(Dispatchers.IO) {
                books = quranService.listSurah(lang)
                surahId = getDefaultSurahId()
            }
            isProgressing.value = false
            // Opens the restored surah only after the book list has finished loading.
            openSurah(surahId)
        }
    }

    fun openSurah() {
        if (surahId > 0) {
            openSurah(surahId)
        }
    }

    fun openSurah(surahId: Int) {
        this.surahId = surahId
        viewModelScope.launch(Dispatchers.IO) {
            val tmpQuranList = quranService.listQuranBySurah(surahId, context.getString(R.string.lang))
            val tmpSurah = quranService.getSurahById(surahId, context.getString(R.string.lang))
            // LiveData.value must be set on the main thread, so publishing and show run here.
            withContext(Dispatchers.Main) {
                surah.value = tmpSurah
                show("", quranContent(tmpQuranList))
            }
            // Saved after publishing, so getDefaultSurahId returns this surah the next time the
            // screen starts.
            PreferencesUtils.putInt(context, K_SURAH, surahId)
        }
    }

    fun next() {
        // At the bound the id stays put and the same surah reloads; at 114 the page redraws surah
        // 114.
        if (surahId < MAX_SURAH_ID) {
            surahId++
        }
        openSurah(surahId)
    }


    fun prev() {
        if (surahId > 1) {
            surahId--
        }
        openSurah(surahId)
    }

    fun show(title: String, content: String) {
        copytext = ""

        var html = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.1//EN\" \"http://www.w3.org/TR/xhtml11/DTD/xhtml11.dtd\">\n"
        html += "<html xmlns=\"http://www.w3.org/1999/xhtml\" xml:lang=\"en\">\n"
        html += "<head>\n"
        html += "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />\n"
        html += "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=0.5, maximum-scale=5.0\" />\n"
        html += "<style type=\"text/css\">\n"

        // The stored size is clamped into [FONT_SIZE_MIN, FONT_SIZE_MAX], so an out-of-range saved
        // value still renders within limits.
        fontSize = loadFontSize()
        if (fontSize < Constants.FONT_SIZE_MIN) {
            fontSize = Constants.FONT_SIZE_MIN
        }
        if (fontSize > Constants.FONT_SIZE_MAX) {
            fontSize = Constants.FONT_SIZE_MAX
        }

        colorHex.value = getSaveBackGroundColor()


        html += "body {font-family: serif; line-height: 1.4em; font-weight: 100; font-size: $fontSize" + "pt;padding-bottom:200px;padding-left:8px;padding-right:8px;}\n"

        // The font colour follows the background, so the night theme gets its own font colour and
        // all other themes get black.
        html += "body { background-color: ${getSaveBackGroundColor()}; color: ${getFontColor(getSaveBackGroundColor())}; }"
        html += ".trans {display: none;}\n"
        html += "h1 {font-size: 2em;}\n"
        html += "h2 {font-size: 1.5em;}\n"
        html += ".selected{ background-color:#f0e2bb;}\n"
        html += ".highlight{background-color:#8ddaf7;}\n"
        html += "#content{padding:8dp;}\n"
        html += "</style>\n"
        html += "<link rel=\"stylesheet\" type=\"text/css\" href=\"reader.css\"/>\n"
        html += "<script type=\"text/javascript\">\n"
        // An empty verse or end becomes -1. For example, verse "pb-2-255" set by
        // onSelectSearchItem gives var verse_start="pb-2-255", verse_end=-1.
        html += String.format("var verse_start=\"%s\", verse_end=%s, versename=\"%s\", search=\"%s\";", if (verse == "") -1 else verse, if (end == "") -1 else end, versename, search)
        html += "\n</script>\n"
        html += "<script type=\"text/javascript\" src=\"reader.js\"></script>\n"
        html += "</head>\n"
        html += "<body>\n"
        html += "<div id=\"content\" >\n"
        html += "<div class=\"chapter\"><p class=\"p\">"
        html += content
        html += "</p></div>"
        html += "</div>\n"
        html += "</body>\n"
        html += "</html>\n"
        this.html.value = html
        // Cleared after one render so that later navigation does not jump back to the search hit.
        search = ""
        verse = ""
    }

    /**
     * If surah_id not saved ,return the DEFAULT_SURAH_ID  , 1<= surah_id <= 114
     * @return
     */
    fun getDefaultSurahId(): Int {
        // Returns the stored id as it is, with no clamping to 1..114.
        return PreferencesUtils.getInt(context, K_SURAH, DEFAULT_SURAH_ID)
    }


    fun quranContent(quranList: List<Quran>): String {
        val html = StringBuilder()
        for (q in quranList) {
            // For surah_id 2 and verse_id 255 this emits class v_2-255 and anchor pb-2-255 with a
            // superscript 255, the same id format that onSelectSearchItem builds.
            html.append(String.format("<span class=\"v_%s\"><span class=\"pb-verse\"><a id=\"pb-%s\"></a><sup><strong>%d</strong></sup></span>%s</span>", q.surah_id.toString() + "-" + q.verse_id, q.surah_id.toString() + "-" + q.verse_id, q.verse_id, q.quranTranslate))
            html.append("<br /><br />")
        }
        return html.toString()
    }

    fun loadFontSize(): Int {
        return PreferencesUtils.getInt(context, K_FONT_SIZE, Constants.FONT_SIZE_DEFAULT)
    }

    fun saveFontSize(fontSize: Int) {
        PreferencesUtils.putInt(context, K_FONT_SIZE, fontSize)
    }

    fun search(query: String?) {
        // A null or empty query does nothing, and quranList keeps its previous results.
        if (query != null && query.length > 0) {
            // viewModelScope runs on Main by default, so quranList.value is set on the main thread
            // after the IO query.
            viewModelScope.launch {
                val tmpList = withContext(Dispatchers.IO) {
                    quranService.listQuran(query, lang)
                }
                quranList.value = tmpList
            }
        }
    }

    fun onSelectSearchItem(quran: Quran) {
        search = quran.quranTranslate
        // Builds the anchor id that quranContent emits, so the page can locate the selected verse.
        verse = "pb-${quran.surah_id}-${quran.verse_id}"
        openSurah(quran.surah_id);
    }

    /**
     * Resolved on first use; initDB's IO block is normally the first reader.
     */
    val lang by lazy {
        app.applicationContext.getString(R.string.lang)
    }


    fun updateBackGroundColor(color: String) {
        // Turns a theme name such as YELLOW into its hex colour; a name not in ThemeMap yields
        // null.
        var color = ThemeMap.get(color)
        PreferencesUtils.putString(context, K_BACKGROUND_COLOR, color)
        // Re-renders the current surah so the new background takes effect straight away.
        openSurah()
    }

    fun getSaveBackGroundColor(): String {
        // Falls back to the white theme's hex colour when nothing is saved.
        return PreferencesUtils.getString(context, K_BACKGROUND_COLOR, ThemeMap.get(WHITE))
    }

    fun getFontColor(backgroundColor: String): String {
        // Compares against the night theme's hex colour, which is the value updateBackGroundColor
        // saves.
        if (backgroundColor == ThemeMap.get(NIGHT)) {
            return ThemeMap.get(NIGHT_FONT)!!
        }
        return "#000000"
    }

}
