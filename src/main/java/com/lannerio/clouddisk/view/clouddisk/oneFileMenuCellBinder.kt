/*
 * Binds a row of the single-file menu: it writes item.title into R.id.tvAppName and sets
 * item.drawableResId as the image of R.id.tvAppImg, the same steps as the general menu binder.
 */
package com.lannerio.clouddisk.view.clouddisk

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.FunctonMenuEntity

private val oneFileMenuCellBinder: (BaseViewHolder, FunctonMenuEntity) -> Unit =
    { it, item ->
    it.getView<TextView>(R.id.tvAppName).text = item.title
    it.getView<ImageView>(R.id.tvAppImg).setImageResource(item.drawableResId)
}
