/*
 * Fills one menu list row from a FunctonMenuEntity through the adapter's BaseViewHolder: the title
 * goes into the tvAppName text view and the drawable resource into the tvAppImg image view.
 */
package com.lannerio.clouddisk.view.clouddisk

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.FunctonMenuEntity

private val menuCellBinder: (BaseViewHolder, FunctonMenuEntity) -> Unit = { it, item ->
    it.getView<TextView>(R.id.tvAppName).text = item.title
    it.getView<ImageView>(R.id.tvAppImg).setImageResource(item.drawableResId)
}
