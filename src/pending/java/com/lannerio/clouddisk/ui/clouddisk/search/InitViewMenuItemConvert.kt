/*
 * Binds one function-menu entry to a list row by putting the entry's title in the row's text view
 * and its drawable resource in the image view. It is a stateless singleton, so one instance can
 * serve every row.
 */
package com.lannerio.clouddisk.ui.clouddisk.search

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.FunctonMenuEntity

internal object InitViewMenuItemConvert : Function2<BaseViewHolder, FunctonMenuEntity, Unit> {

    override fun invoke(holder: BaseViewHolder, item: FunctonMenuEntity) {
        holder.getView<TextView>(R.id.tvAppName).text = item.title
        holder.getView<ImageView>(R.id.tvAppImg).setImageResource(item.drawableResId)
    }
}
