/*
 * Shows a list of Surah entries in book_item rows, building each label from the surah's language
 * and marking the current one. English rows read the translated name with the English meaning in
 * brackets, Indonesian rows the English name with the translated name in brackets, and any other
 * language just the translated name. The match compares currentBook with nameEnglish, and rows are
 * recycled through the shared ViewHolder.
 */
package cn.landatix.biblelib.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import cn.landatix.biblelib.R
import cn.landatix.biblelib.model.Surah

class QuranBookAdapter(
    var context: Context,
    var books: List<Surah>
) : BaseAdapter() {
    var currentSurah: Surah? = null
    /**
     * Compared with nameEnglish in getView, not with the label shown.
     */
    var currentBook = ""

    override fun getItem(position: Int): Any {
        return books[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return books.size
    }

    override fun getView(position: Int, view: View?, viewGroup: ViewGroup?): View {
        val holder: ViewHolder
        val v: View
        if (view == null) {
            v = LayoutInflater.from(context).inflate(R.layout.book_item, null)
            holder = ViewHolder(
                tvBookName = v.findViewById(R.id.tvBookName),
                ivCheck = v.findViewById(R.id.ivCheck)
            )
            v.tag = holder
        } else {
            v = view
            holder = view.tag as ViewHolder
        }
        val surah: Surah = books[position]
        var bookName = surah.nameTranslate
        if (surah.lang == "english") {
            // For example nameTranslate "X" and surahMeanEnglish "Y" give "X (Y)".
            bookName = "$bookName (${surah.surahMeanEnglish})"
        }
        if (surah.lang == "indonesian") {
            // Replaces rather than extends the label, so nameTranslate moves into the brackets.
            bookName = "${surah.nameEnglish} (${surah.nameTranslate})"
        }
        holder.tvBookName!!.text = bookName
        // Only english and indonesian surahs are matched, by their English name
        if ((surah.lang == "english" || surah.lang == "indonesian") && currentBook == surah.nameEnglish) {
            holder.ivCheck!!.visibility = View.VISIBLE
            holder.tvBookName!!.typeface = Typeface.DEFAULT_BOLD
            holder.tvBookName!!.setTextColor(context.resources.getColor(R.color.skyBlueColor))
        } else {
            // Reset on every non-match so a recycled row drops a highlight from its earlier
            // position; rows in other languages are never highlighted.
            holder.ivCheck!!.visibility = View.INVISIBLE
            holder.tvBookName!!.typeface = Typeface.DEFAULT
            holder.tvBookName!!.setTextColor(context.resources.getColor(R.color.white))
        }

        return v
    }

}
