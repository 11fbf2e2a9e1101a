/*
 * Feeds a list of Book entries to a list view, showing each book's human name and marking the book
 * whose osis equals currentBook with a check icon, bold type and sky-blue text. getView reuses
 * recycled rows through the ViewHolder stored in each row's tag. No method here calls
 * notifyDataSetChanged, so a change to currentBook or books shows only once the list redraws.
 */
package cn.landatix.biblelib.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import cn.landatix.biblelib.R
import cn.landatix.biblelib.model.Book

class BookAdapter(
    var context: Context,
    var books: List<Book>
) : BaseAdapter() {
    /**
     * Osis of the selected book, compared with each Book.osis in getView.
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
            // A recycled row carries the ViewHolder set when it was inflated, so this cast holds
            // as long as only this adapter's rows come back.
            holder = view.tag as ViewHolder
        }
        holder.tvBookName!!.text = books[position].human
        if (currentBook == books[position].osis) {
            holder.ivCheck!!.visibility = View.VISIBLE
            holder.tvBookName!!.typeface = Typeface.DEFAULT_BOLD
            holder.tvBookName!!.setTextColor(context.resources.getColor(R.color.skyBlueColor))
        } else {
            // Both branches set icon, typeface and color, because a recycled row may still show
            // the highlight of an earlier position.
            holder.ivCheck!!.visibility = View.INVISIBLE
            holder.tvBookName!!.typeface = Typeface.DEFAULT
            holder.tvBookName!!.setTextColor(context.resources.getColor(R.color.white))
        }

        return v
    }

}
