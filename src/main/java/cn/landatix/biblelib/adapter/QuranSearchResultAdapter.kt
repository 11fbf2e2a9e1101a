/*
 * Presents Quran search hits in search_item rows, each showing a surah-verse reference and the
 * translated text. It reuses SearchResultAdapter.SearchResultViewHolder, which fits because both
 * adapters inflate search_item with the same two TextViews.
 */
package cn.landatix.biblelib.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import cn.landatix.biblelib.R
import cn.landatix.biblelib.model.Quran

class QuranSearchResultAdapter(
    var context: Context,
    var qurans: List<Quran>
) : BaseAdapter() {

    override fun getItem(position: Int): Any = qurans[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getCount() = qurans.size

    override fun getView(
        position: Int,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        val holder: SearchResultAdapter.SearchResultViewHolder
        val v: View
        if (convertView == null) {
            v = LayoutInflater.from(context).inflate(R.layout.search_item, null)
            holder = SearchResultAdapter.SearchResultViewHolder()
            holder.tvReference = v.findViewById(R.id.tvReference)
            holder.tvSearchResultTitle = v.findViewById(R.id.tvSearchResultTitle)
            v.tag = holder
        } else {
            v = convertView
            holder = convertView.tag as SearchResultAdapter.SearchResultViewHolder
        }
        // getItem returns Any, so the cast restores the Quran type.
        val quran = getItem(position) as Quran
        // Joins surah and verse_id with a hyphen: surah 2 and verse 255 give "2-255".
        holder.tvReference!!.text = "${quran.surah}-${quran.verse_id}"
        holder.tvSearchResultTitle!!.text = quran.quranTranslate

        return v
    }
}
