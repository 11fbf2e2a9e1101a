/*
 * Wires the reader screen to BaseMainViewModel. LiveData observers fill the page, the progress
 * bar, the background and the labels, and click listeners pass the user's actions back. onCreate
 * must set webView and lists before bind runs, because bindPage and showList read them. showList
 * keeps only one of the three lists visible at a time. Subclasses override bind to drive the same
 * layout from another view model.
 */
package cn.landatix.biblelib

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.AbsListView
import android.widget.EditText
import android.widget.ListAdapter
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import cn.landatix.biblelib.adapter.BookAdapter
import cn.landatix.biblelib.adapter.ChapterAdapter
import cn.landatix.biblelib.adapter.SearchResultAdapter

/**
 * The Bible reader screen: the page that BaseMainViewModel builds in a WebView, the book and
 * chapter shown above it, and buttons for its jobs. Book, chapter and search lists open over the
 * page and close when a row is chosen.
 */
open class BaseMainActivity : ComponentActivity() {

    lateinit var webView: WebView
    lateinit var lists: List<AbsListView>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        webView = findViewById(R.id.webView)
        lists = listOf(findViewById(R.id.lvBooks), findViewById(R.id.gvChapters), findViewById(R.id.lvSearch))
        bind()
    }

    open fun bind() {
        // Keyed on this activity, so it returns the same instance after a configuration change.
        // The tests get that same instance when they ask ViewModelProvider(activity) for it.
        val vm = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application))[BaseMainViewModel::class.java]
        bindPage(vm.isProgressing, vm.html, vm.colorHex)
        vm.book_human.observe(this) { findViewById<TextView>(R.id.tvBook).text = it }
        vm.chapter.observe(this) { findViewById<TextView>(R.id.tvChapter).text = it }
        onClick(R.id.btnPrev) { vm.prevOsis() }
        onClick(R.id.btnNext) { vm.nextOsis() }
        // Saves the size first, then calls openOsis so the page is rebuilt at the new size; the
        // tests expect the size to stay within 8 to 24 pt.
        onClick(R.id.btnBigger) { vm.saveFontSize(vm.fontSize + 1); vm.openOsis() }
        onClick(R.id.btnSmaller) { vm.saveFontSize(vm.fontSize - 1); vm.openOsis() }
        onThemes(listOf(vm.WHITE, vm.YELLOW, vm.NIGHT, vm.BLUE)) { vm.updateBackGroundColor(it) }
        onClick(R.id.btnSearch) { vm.search(searchText()) }
        onClick(R.id.btnBooks) {
            val adapter = BookAdapter(this, vm.books)
            adapter.currentBook = vm.book
            // Opens chapter 1 of the chosen book by appending ".1" to its osis, e.g. "Exod" gives
            // "Exod.1".
            showList(R.id.lvBooks, adapter) { vm.openOsis(vm.books[it].osis + ".1") }
        }
        onClick(R.id.btnChapters) {
            val adapter = ChapterAdapter(this, vm.getChapterCountByHuman())
            adapter.chapter = vm.getChapter()
            // Positions count from 0 and chapters from 1, so the first cell opens chapter 1.
            showList(R.id.gvChapters, adapter) { vm.openChapter(it + 1) }
        }
        // Only a non-empty result opens the list; the test with an empty search box expects the
        // list to stay hidden.
        vm.verses.observe(this) { verses ->
            if (verses.isNotEmpty()) {
                showList(R.id.lvSearch, SearchResultAdapter(this, verses)) { vm.onSelectSearchItem(verses[it]) }
            }
        }
    }

    /** Shows the page, the progress bar and the background colour as the view model sets them. */
    fun bindPage(isProgressing: LiveData<Boolean>, html: LiveData<String>, colorHex: LiveData<String>) {
        isProgressing.observe(this) {
            findViewById<View>(R.id.progress).visibility = if (it) View.VISIBLE else View.GONE
        }
        html.observe(this) {
            webView.loadDataWithBaseURL("file:///android_asset/", it, "text/html", "utf-8", null)
        }
        // Color.parseColor throws IllegalArgumentException on text it cannot parse, so colorHex
        // must hold a form such as "#1E1E1E".
        colorHex.observe(this) { findViewById<View>(R.id.root).setBackgroundColor(Color.parseColor(it)) }
    }

    fun onClick(id: Int, action: () -> Unit) {
        findViewById<View>(id).setOnClickListener { action() }
    }

    /** The white, yellow, night and blue buttons, in that order, with their theme keys. */
    fun onThemes(keys: List<String>, update: (String) -> Unit) {
        // zip stops at the shorter list, so with fewer than four keys the last buttons get no
        // listener.
        listOf(R.id.btnWhite, R.id.btnYellow, R.id.btnNight, R.id.btnBlue).zip(keys).forEach { (id, key) ->
            onClick(id) { update(key) }
        }
    }

    fun searchText(): String = findViewById<EditText>(R.id.etSearch).text.toString()

    /** Opens one list over the page; choosing a row closes it and hands on the row's position. */
    fun showList(id: Int, adapter: ListAdapter, onChoose: (Int) -> Unit) {
        for (list in lists) {
            list.visibility = if (list.id == id) View.VISIBLE else View.GONE
        }
        val list = findViewById<AbsListView>(id)
        list.adapter = adapter
        list.setOnItemClickListener { _, _, position, _ ->
            list.visibility = View.GONE
            onChoose(position)
        }
    }
}
