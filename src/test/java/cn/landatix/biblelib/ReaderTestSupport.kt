/*
 * Helpers for both reader tests, written as extensions on BaseMainActivity so they serve the Bible
 * and Quran screens alike. They act through the real views and read back what the screen shows.
 */
package cn.landatix.biblelib

import android.os.Looper
import android.view.View
import android.widget.AbsListView
import android.widget.TextView
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until the condition holds: the view models load on Dispatchers.IO. */
fun waitFor(condition: () -> Boolean) {
    // Fails after ten seconds instead of hanging.
    val deadline = System.currentTimeMillis() + 10_000
    while (!condition()) {
        if (System.currentTimeMillis() > deadline) fail("timed out")
        // Runs work posted to the main thread, such as LiveData updates, then sleeps so the
        // background thread can move on.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
}

/** The page that the screen's WebView was last given. */
fun BaseMainActivity.page(): String = shadowOf(webView).lastLoadDataWithBaseURL?.data ?: ""

fun BaseMainActivity.text(id: Int): String = findViewById<TextView>(id).text.toString()

fun BaseMainActivity.click(id: Int) {
    findViewById<View>(id).performClick()
}

/** Taps a row of one of the screen's lists, as a user would. */
fun BaseMainActivity.tapRow(listId: Int, position: Int) {
    val list = findViewById<AbsListView>(listId)
    // Passes the position as the id too; showList's listener reads only the position.
    list.performItemClick(list.adapter.getView(position, null, list), position, position.toLong())
}

/** The text of a view inside a list row. */
fun BaseMainActivity.rowText(listId: Int, position: Int, id: Int): String {
    val list = findViewById<AbsListView>(listId)
    return list.adapter.getView(position, null, list).findViewById<TextView>(id).text.toString()
}
