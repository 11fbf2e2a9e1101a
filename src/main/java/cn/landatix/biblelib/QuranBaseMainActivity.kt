/*
 * Rebinds BaseMainActivity's layout to QuranBaseMainViewModel, reusing bindPage, onClick, onThemes
 * and showList. Surahs fill the book list and Quran verses fill the search results. Navigation
 * goes by whole surah, so tvChapter is never set.
 */
package cn.landatix.biblelib

import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import cn.landatix.biblelib.adapter.QuranBookAdapter
import cn.landatix.biblelib.adapter.QuranSearchResultAdapter

/**
 * The Quran reader screen, on BaseMainActivity's layout: the surah list takes the book list's
 * place, and a surah has no chapter grid.
 */
open class QuranBaseMainActivity : BaseMainActivity() {

    /**
     * Does not call super.bind, so none of the Bible view model's observers or listeners are set.
     */
    override fun bind() {
        val vm = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application))[QuranBaseMainViewModel::class.java]
        bindPage(vm.isProgressing, vm.html, vm.colorHex)
        findViewById<View>(R.id.btnChapters).visibility = View.GONE
        vm.surah.observe(this) { findViewById<TextView>(R.id.tvBook).text = it.nameTranslate }
        onClick(R.id.btnPrev) { vm.prev() }
        onClick(R.id.btnNext) { vm.next() }
        onClick(R.id.btnBigger) { vm.saveFontSize(vm.fontSize + 1); vm.openSurah() }
        onClick(R.id.btnSmaller) { vm.saveFontSize(vm.fontSize - 1); vm.openSurah() }
        onThemes(listOf(vm.WHITE, vm.YELLOW, vm.NIGHT, vm.BLUE)) { vm.updateBackGroundColor(it) }
        onClick(R.id.btnSearch) { vm.search(searchText()) }
        onClick(R.id.btnBooks) {
            val adapter = QuranBookAdapter(this, vm.books)
            // The current row is given by its English name, or by an empty string while no surah
            // has loaded.
            adapter.currentBook = vm.surah.value?.nameEnglish ?: ""
            // Opens by the row's surah id rather than by its position.
            showList(R.id.lvBooks, adapter) { vm.openSurah(vm.books[it].id) }
        }
        vm.quranList.observe(this) { qurans ->
            if (qurans.isNotEmpty()) {
                showList(R.id.lvSearch, QuranSearchResultAdapter(this, qurans)) { vm.onSelectSearchItem(qurans[it]) }
            }
        }
    }
}
