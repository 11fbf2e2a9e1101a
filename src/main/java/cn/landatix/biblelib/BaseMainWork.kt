/*
 * Runs the view model's database steps. initDbWork stores the service on the view model, and
 * initDbSecondWork and searchWork read vm.bibleService, so initDbWork must run first. searchWork
 * appends to the caller's list without clearing it.
 */
package cn.landatix.biblelib

import cn.landatix.biblelib.db.BibleService
import cn.landatix.biblelib.model.Verse

// The database work of BaseMainViewModel; it calls these on Dispatchers.IO.

/** Opens the database; openOsis reads vm.bibleService afterwards. */
fun initDbWork(vm: BaseMainViewModel) {
    vm.bibleService = BibleService.getInstance(vm.context, vm.dbName)
}

/** Loads the books for the book list and getChapterCountByHuman. */
fun initDbSecondWork(vm: BaseMainViewModel) {
    vm.books = vm.bibleService.queryBook()
}

/** Adds the verses of every book whose text holds the query. */
fun searchWork(list: ArrayList<Verse>, vm: BaseMainViewModel, query: String) {
    list.addAll(vm.bibleService.queryVerse(null, query))
}
