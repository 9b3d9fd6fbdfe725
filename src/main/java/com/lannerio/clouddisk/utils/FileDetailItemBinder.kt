/*
 * Stateless binder, kept as a single object, that copies a menu item's title and drawable resource
 * into a row's tvAppName and tvAppImg views and leaves their styling as the layout defines it.
 */
package com.lannerio.clouddisk.utils

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.FunctonMenuEntity

internal object FileDetailItemBinder : Function2<BaseViewHolder, FunctonMenuEntity, Unit> {
    override fun invoke(holder: BaseViewHolder, memuItem: FunctonMenuEntity) {
        holder.getView<TextView>(R.id.tvAppName).text = memuItem.title
        holder.getView<ImageView>(R.id.tvAppImg).setImageResource(memuItem.drawableResId)
    }
}
