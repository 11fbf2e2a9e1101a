/*
 * Lists chapter numbers 1 to chapterCount and draws a rounded background behind the number equal
 * to chapter. updateCount rebuilds the numbers and resets the mark, and since the constructor
 * calls it, the last chapter starts out marked.
 */
package cn.landatix.biblelib.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import cn.landatix.biblelib.R

class ChapterAdapter(
    var context: Context,
    var chapterCount: Int
) : BaseAdapter() {

    var chapters = arrayListOf<Int>()
    /**
     * 1-based chapter that is marked; holds -1 only until init runs.
     */
    var chapter = -1
    override fun getItem(position: Int): Any = chapters[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getCount(): Int = chapters.size

    init {
        updateCount(chapterCount)
    }

    fun updateCount(count: Int) {
        chapterCount = count
        // Marks the last chapter: count 5 gives chapters [1, 2, 3, 4, 5] and chapter 5. A count of
        // zero or less leaves the list empty.
        chapter = count
        chapters.clear()
        for (i in 0 until chapterCount) {
            chapters.add(i + 1)
        }
    }

    override fun getView(
        position: Int,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        val v: View
        val holder: ViewHolder
        if (convertView == null) {
            v = LayoutInflater.from(context).inflate(R.layout.chapter_item, null)
            holder = ViewHolder(tvChapterTitle = v.findViewById(R.id.tvChapterTitle))
            v.tag = holder
        } else {
            v = convertView
            holder = convertView.tag as ViewHolder
        }
        holder.tvChapterTitle!!.text = chapters[position].toString()
        // Position is 0-based and chapter 1-based, so position 4 matches chapter 5.
        if (position + 1 == chapter) {
            holder.tvChapterTitle!!.setBackgroundResource(R.drawable.round_bg)
        } else {
            // Clearing the background is needed because a recycled row may still carry it from the
            // marked row.
            holder.tvChapterTitle!!.setBackgroundResource(android.R.color.transparent)
        }

        return v
    }

    data class ViewHolder(
        var tvChapterTitle: TextView? = null
    )

}
