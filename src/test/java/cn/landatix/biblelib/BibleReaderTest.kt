/*
 * Drives the Bible screen end to end under Robolectric. Each test builds MainActivity and waits
 * for its first page. It then acts through the ReaderTestSupport helpers and checks the labels,
 * the HTML given to the WebView and the root background. The expected texts come from the sample
 * data, so changing that data means changing these strings. Service methods are reached through
 * the activity's own BaseMainViewModel.
 */
package cn.landatix.biblelib

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.EditText
import android.widget.GridView
import android.widget.ListView
import androidx.lifecycle.ViewModelProvider
import cn.landatix.biblechinese.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BibleReaderTest {

    /**
     * The page arrives after setup returns, so waitFor runs the main looper until the WebView has
     * one.
     */
    private fun open(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor { activity.page().isNotEmpty() }
        return activity
    }

    @Test
    fun opensGenesisOne() {
        val activity = open()
        assertTrue(activity.page().contains("起初，神创造天地。"))
        assertTrue(activity.page().contains("<a id=\"pb-gen-3\""))
        assertEquals("file:///android_asset/", shadowOf(activity.webView).lastLoadDataWithBaseURL.baseUrl)
        assertEquals("创世记", activity.text(R.id.tvBook))
        assertEquals("1", activity.text(R.id.tvChapter))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.progress).visibility)
    }

    @Test
    fun nextAndPreviousCrossBooksAndStopAtTheEnds() {
        val activity = open()
        // Genesis 1 is the first chapter, so Prev stays there. Here the checks follow each click
        // with no waitFor, unlike in the Quran tests.
        activity.click(R.id.btnPrev)
        assertEquals("1", activity.text(R.id.tvChapter))
        activity.click(R.id.btnNext)
        assertEquals("2", activity.text(R.id.tvChapter))
        assertTrue(activity.page().contains("天地万物都造齐了。"))
        // Next from Genesis 2 crosses into Exodus 1, so the sample's Genesis has two chapters.
        activity.click(R.id.btnNext)
        assertEquals("出埃及记", activity.text(R.id.tvBook))
        assertEquals("1", activity.text(R.id.tvChapter))
        activity.click(R.id.btnNext)
        assertEquals("出埃及记", activity.text(R.id.tvBook))
        // Prev from Exodus 1 goes to the last chapter of Genesis, which is 2.
        activity.click(R.id.btnPrev)
        assertEquals("创世记", activity.text(R.id.tvBook))
        assertEquals("2", activity.text(R.id.tvChapter))
    }

    @Test
    fun choosesABookThenAChapter() {
        val activity = open()
        activity.click(R.id.btnBooks)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.lvBooks).visibility)
        val list = activity.findViewById<ListView>(R.id.lvBooks)
        // The check mark is on the open book's row, Genesis at 0, and not on row 1.
        assertEquals(View.VISIBLE, list.adapter.getView(0, null, list).findViewById<View>(R.id.ivCheck).visibility)
        assertEquals(View.INVISIBLE, list.adapter.getView(1, null, list).findViewById<View>(R.id.ivCheck).visibility)
        activity.tapRow(R.id.lvBooks, 1)
        assertEquals(View.GONE, list.visibility)
        assertEquals("出埃及记", activity.text(R.id.tvBook))
        assertEquals("1", activity.text(R.id.tvChapter))

        activity.click(R.id.btnPrev)
        activity.click(R.id.btnChapters)
        val grid = activity.findViewById<GridView>(R.id.gvChapters)
        assertEquals(2, grid.adapter.count)
        // Only the current chapter's cell, index 1 for chapter 2, gets a bitmap background.
        assertTrue(grid.adapter.getView(1, null, grid).background is BitmapDrawable)
        assertFalse(grid.adapter.getView(0, null, grid).background is BitmapDrawable)
        // Cell 0 opens chapter 1, since bind's callback adds one to the position.
        activity.tapRow(R.id.gvChapters, 0)
        assertEquals("创世记", activity.text(R.id.tvBook))
        assertEquals("1", activity.text(R.id.tvChapter))
    }

    @Test
    fun searchesAndOpensTheChosenVerse() {
        val activity = open()
        activity.click(R.id.btnSearch)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.lvSearch).visibility)
        activity.findViewById<EditText>(R.id.etSearch).setText("光")
        activity.click(R.id.btnSearch)
        waitFor { activity.findViewById<View>(R.id.lvSearch).visibility == View.VISIBLE }
        assertEquals(3, activity.findViewById<ListView>(R.id.lvSearch).adapter.count)
        assertEquals("Gen 1:3", activity.rowText(R.id.lvSearch, 0, R.id.tvReference))
        assertEquals("神说：“要有光”，就有了光。", activity.rowText(R.id.lvSearch, 0, R.id.tvSearchResultTitle))
        // Moves to Genesis 2 first, so the label going back to 1 shows that the chosen verse
        // opened its own chapter.
        activity.click(R.id.btnNext)
        activity.tapRow(R.id.lvSearch, 1)
        assertEquals("1", activity.text(R.id.tvChapter))
        // The chosen verse's number, 4, and its text are written into the page's script variables.
        assertTrue(activity.page().contains("var verse_start=4, verse_end=-1, versename=\"pb-gen\", search=\"神看光是好的，就把光暗分开了。\";"))
        activity.click(R.id.btnNext)
        assertTrue(activity.page().contains("var verse_start=-1,"))
        val service = ViewModelProvider(activity)[BaseMainViewModel::class.java].bibleService
        // With a book given, queryVerse with an empty query returns that book's verses only.
        assertEquals(listOf("Exod"), service.queryVerse("Exod", "").map { it.book }.distinct())
    }

    @Test
    fun fontSizeChangesWithinEightToTwentyFour() {
        val activity = open()
        activity.click(R.id.btnBigger)
        // One step up gives 15pt, so the starting size is 14pt.
        assertTrue(activity.page().contains("font-size: 15pt;"))
        // Twelve more steps would reach 27, but the size stops at 24.
        repeat(12) { activity.click(R.id.btnBigger) }
        assertTrue(activity.page().contains("font-size: 24pt;"))
        // Seventeen steps down from 24 would reach 7, but the size stops at 8.
        repeat(17) { activity.click(R.id.btnSmaller) }
        assertTrue(activity.page().contains("font-size: 8pt;"))
    }

    @Test
    fun backgroundFollowsTheChosenTheme() {
        val activity = open()
        activity.click(R.id.btnNight)
        assertTrue(activity.page().contains("background-color: #1E1E1E; color: #B4B4B4;"))
        val root = activity.findViewById<View>(R.id.root)
        // parseColor gives a six-digit colour full alpha, so the root's colour is 0xFF1E1E1E.
        assertEquals(0xFF1E1E1E.toInt(), (root.background as ColorDrawable).color)
        activity.click(R.id.btnYellow)
        assertTrue(activity.page().contains("background-color: #F6EBC8; color: #000000;"))
        assertEquals(0xFFF6EBC8.toInt(), (root.background as ColorDrawable).color)
    }

    @Test
    fun reopensTheLastChapterOnTheNextStart() {
        val first = open()
        first.click(R.id.btnNext)
        first.click(R.id.btnNext)
        // The second activity opens where the first left off: two Nexts from Genesis 1 reached
        // Exodus 1.
        val again = open()
        assertEquals("出埃及记", again.text(R.id.tvBook))
        assertTrue(again.page().contains("以色列的众子"))
    }

    @Test
    fun getsAVerseById() {
        val service = ViewModelProvider(open())[BaseMainViewModel::class.java].bibleService
        assertEquals("神说：“要有光”，就有了光。", service.getVerse("3")!!.unformatted)
        assertNull(service.getVerse("999"))
    }
}
