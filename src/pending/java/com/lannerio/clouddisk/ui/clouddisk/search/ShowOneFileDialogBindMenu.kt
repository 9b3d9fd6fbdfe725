package com.lannerio.clouddisk.ui.clouddisk.search

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.FunctonMenuEntity

/**
 * Same binding as menuItemBinder: sets the title text and icon resource for one menu row.
 */
val ShowOneFileDialogBindMenu: (holder: BaseViewHolder, item: FunctonMenuEntity) -> Unit = { holder, item ->
        holder.getView<TextView>(R.id.tvAppName).text = item.title
        holder.getView<ImageView>(R.id.tvAppImg).setImageResource(item.drawableResId)
}
