/*
 * Holds a book row's name text and check icon, shared by both book adapters.
 */
package cn.landatix.biblelib.adapter

import android.widget.ImageView
import android.widget.TextView

class ViewHolder(
    var tvBookName: TextView? = null,
    var ivCheck: ImageView? = null
)
