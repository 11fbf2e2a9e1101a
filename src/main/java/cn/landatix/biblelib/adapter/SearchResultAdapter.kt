/*
 * Presents Bible verse search hits in search_item rows, each with a "book chapter:verse" reference
 * and the verse text. The reference comes from passing the verse's osis to
 * BibleHelper.getChapterVerse and reading its first two elements as chapter and verse.
 */
package cn.landatix.biblelib.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import cn.landatix.biblelib.R
import cn.landatix.biblelib.model.BibleHelper
import cn.landatix.biblelib.model.Verse

class SearchResultAdapter(
    var context: Context,
    var verses: List<Verse>
) : BaseAdapter() {

    override fun getItem(position: Int): Any = verses[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getCount() = verses.size

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val holder: SearchResultViewHolder
        val v: View
        if (convertView == null) {
            v = LayoutInflater.from(context).inflate(R.layout.search_item, null)
            holder = SearchResultViewHolder()
            holder.tvReference = v.findViewById(R.id.tvReference)
            holder.tvSearchResultTitle = v.findViewById(R.id.tvSearchResultTitle)
            v.tag = holder
        } else {
            v = convertView
            holder = convertView.tag as SearchResultViewHolder
        }
        val verse = getItem(position) as Verse
        // Destructuring is by position, taking the second, third and fourth properties of Verse,
        // so reordering Verse's constructor would change these values without an error.
        val (_, bookName, osis, segment) = verse
        // A new BibleHelper is built for each row drawn.
        val reference = BibleHelper(context).getChapterVerse(osis)
        // %d needs integer values; chapter 3 and verse 16 give "bookName 3:16".
        val referenceText = String.format("%s %d:%d", bookName, reference[0], reference[1])
        holder.tvReference!!.text = referenceText
        holder.tvSearchResultTitle!!.text = segment

        return v
    }

    /**
     * Plain holder filled field by field; QuranSearchResultAdapter uses it too.
     */
    class SearchResultViewHolder {
        var tvReference: TextView? = null
        var tvSearchResultTitle: TextView? = null
    }
}
