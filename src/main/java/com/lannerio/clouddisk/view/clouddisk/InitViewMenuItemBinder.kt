/*
 * Fills one menu row from an entry: the row's name text shows the entry title and its image shows
 * the entry's drawable resource.
 */
package com.lannerio.clouddisk.view.clouddisk

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannerio.clouddisk.entity.FunctonMenuEntity

class InitViewMenuItemBinder : (BaseViewHolder, FunctonMenuEntity) -> Unit {

    override fun invoke(holder: BaseViewHolder, item: FunctonMenuEntity) {
        // The text view id comes from the framework module's R, while the image id comes from this
        // module's R.
        holder.getView<TextView>(com.lannerio.framework.R.id.tvAppName).text = item.title
        holder.getView<ImageView>(com.lannerio.clouddisk.R.id.tvAppImg).setImageResource(item.drawableResId)
    }
}
