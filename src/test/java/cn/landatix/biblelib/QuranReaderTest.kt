/*
 * Drives the Quran screen end to end under Robolectric, with the same helpers as the Bible tests.
 * A surah loads after the click that asks for it, so most steps go through andWaitFor. andWaitFor
 * waits until the view model's surah LiveData holds a new object, then checks the title. The
 * sample holds four surahs, from Al-Fatihah to An-Nas.
 */
package cn.landatix.biblelib

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.EditText
import android.widget.ListView
import androidx.lifecycle.ViewModelProvider
import cn.trinea.android.common.util.PreferencesUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class QuranReaderTest {

    private fun open(): QuranBaseMainActivity {
        val activity = Robolectric.buildActivity(QuranBaseMainActivity::class.java).setup().get()
        // Waits for the title too, because it comes from the surah LiveData, apart from the page.
        waitFor { activity.page().isNotEmpty() && activity.text(R.id.tvBook).isNotEmpty() }
        return activity
    }

    /** Does one thing on the screen and waits until the surah it opens, maybe the same, is shown. */
    private fun QuranBaseMainActivity.andWaitFor(surah: String, action: () -> Unit) {
        // This is the same instance the activity bound, since ViewModelProvider on the activity
        // returns it.
        val loaded = ViewModelProvider(this)[QuranBaseMainViewModel::class.java].surah
        val before = loaded.value
        action()
        // Compares by identity, so reloading the same surah passes if a new object is posted; an
        // action that posts nothing times out.
        waitFor { loaded.value !== before }
        assertEquals(surah, text(R.id.tvBook))
    }

    @Test
    fun opensFirstSurah() {
        val activity = open()
        assertEquals("Al-Fatihah", activity.text(R.id.tvBook))
        assertTrue(activity.page().contains("<a id=\"pb-1-7\"></a><sup><strong>7</strong></sup></span>The path of those"))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.progress).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.btnChapters).visibility)
    }

    @Test
    fun nextAndPreviousStopAtTheFirstAndTheLastSurah() {
        val activity = open()
        // Prev on the first surah posts Al-Fatihah again.
        activity.andWaitFor("Al-Fatihah") { activity.click(R.id.btnPrev) }
        activity.andWaitFor("Al-Baqarah") { activity.click(R.id.btnNext) }
        activity.andWaitFor("Al-Fatihah") { activity.click(R.id.btnPrev) }
    }

    @Test
    fun reopensTheSavedSurahAndStopsAtTheLast() {
        // Saved before the activity starts, so the screen opens surah 114 instead of the first.
        PreferencesUtils.putInt(RuntimeEnvironment.getApplication(), "k_surah", 114)
        val activity = open()
        assertEquals("An-Nas", activity.text(R.id.tvBook))
        // Next on the last surah posts An-Nas again.
        activity.andWaitFor("An-Nas") { activity.click(R.id.btnNext) }
        activity.andWaitFor("Al-Falaq") { activity.click(R.id.btnPrev) }
    }

    @Test
    fun choosesASurahFromTheList() {
        val activity = open()
        activity.click(R.id.btnBooks)
        val list = activity.findViewById<ListView>(R.id.lvBooks)
        assertEquals(4, list.adapter.count)
        assertEquals("Al-Fatihah (The Opening)", activity.rowText(R.id.lvBooks, 0, R.id.tvBookName))
        assertEquals(View.VISIBLE, list.adapter.getView(0, null, list).findViewById<View>(R.id.ivCheck).visibility)
        assertEquals(View.INVISIBLE, list.adapter.getView(2, null, list).findViewById<View>(R.id.ivCheck).visibility)
        // Row 2 is Al-Falaq; before the tap the check mark was on row 0, not on row 2.
        activity.andWaitFor("Al-Falaq") { activity.tapRow(R.id.lvBooks, 2) }
        assertTrue(activity.page().contains("Say: I seek refuge in the Lord of the Daybreak"))
    }

    @Test
    fun searchesAndOpensTheChosenVerse() {
        val activity = open()
        activity.click(R.id.btnSearch)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.lvSearch).visibility)
        activity.findViewById<EditText>(R.id.etSearch).setText("refuge")
        activity.click(R.id.btnSearch)
        waitFor { activity.findViewById<View>(R.id.lvSearch).visibility == View.VISIBLE }
        // Two sample verses contain "refuge"; row 1 is An-Nas verse 1.
        assertEquals(2, activity.findViewById<ListView>(R.id.lvSearch).adapter.count)
        assertEquals("An-Nas-1", activity.rowText(R.id.lvSearch, 1, R.id.tvReference))
        activity.andWaitFor("An-Nas") { activity.tapRow(R.id.lvSearch, 1) }
        // Unlike on the Bible page, verse_start holds an anchor id here: "pb-114-1" for surah 114
        // verse 1.
        assertTrue(activity.page().contains("var verse_start=\"pb-114-1\", verse_end=-1, versename=\"\", search=\"Say: I seek refuge in the Lord of mankind,\";"))
    }

    @Test
    fun fontSizeChangesWithinEightToTwentyFour() {
        val activity = open()
        // One step down gives 13pt, so the starting size is 14pt.
        activity.andWaitFor("Al-Fatihah") { activity.click(R.id.btnSmaller) }
        assertTrue(activity.page().contains("font-size: 13pt"))
        // Six more steps would reach 7, but the size stops at 8.
        repeat(6) { activity.andWaitFor("Al-Fatihah") { activity.click(R.id.btnSmaller) } }
        assertTrue(activity.page().contains("font-size: 8pt"))
    }

    @Test
    fun backgroundFollowsTheChosenTheme() {
        val activity = open()
        activity.andWaitFor("Al-Fatihah") { activity.click(R.id.btnNight) }
        assertTrue(activity.page().contains("background-color: #1E1E1E; color: #B4B4B4;"))
        assertEquals(0xFF1E1E1E.toInt(), (activity.findViewById<View>(R.id.root).background as ColorDrawable).color)
        activity.andWaitFor("Al-Fatihah") { activity.click(R.id.btnBlue) }
        assertTrue(activity.page().contains("background-color: #CFE4F3; color: #000000;"))
    }

    @Test
    fun givesTheTranslationOfASurah() {
        val service = ViewModelProvider(open())[QuranBaseMainViewModel::class.java].quranService
        // The verses are joined with no separator. The commas belong to the verse texts, as verse
        // 1's text in the search test ends with one.
        assertEquals("Say: I seek refuge in the Lord of mankind,The King of mankind,The god of mankind," +
            "From the evil of the sneaking whisperer,Who whispereth in the hearts of mankind,Of the jinn and of mankind.",
            service.quranContentBySurah(114, "english"))
    }
}
