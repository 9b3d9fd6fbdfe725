/*
 * Fills one menu row from a FunctonMenuEntity by putting its title in the tvAppName text view and
 * its drawable resource in the tvAppImg image view.
 */
package com.lannerio.clouddisk.ui.clouddisk.search

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.FunctonMenuEntity

val menuItemBinder: (holder: BaseViewHolder, item: FunctonMenuEntity) -> Unit = { holder, item ->
    holder.getView<TextView>(R.id.tvAppName).text = item.title
    holder.getView<ImageView>(R.id.tvAppImg).setImageResource(item.drawableResId)
}
