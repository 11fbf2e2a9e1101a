package cn.landatix.biblelib

import android.view.View
import cn.landatix.biblechinese.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BibleReaderTest {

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
}
