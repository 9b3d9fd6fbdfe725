/*
 * Binds a function menu entry to its view holder by setting the title on the tvAppName TextView
 * and drawing the entry's drawable above the text at intrinsic size; a drawableResId of 0 shows
 * none.
 */
package com.lannerio.clouddisk.view.box

import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannerio.clouddisk.entity.FunctonMenuEntity

internal object BoxFragmentMenuItemBinder : (BaseViewHolder, FunctonMenuEntity) -> Unit {
    override fun invoke(holder: BaseViewHolder, item: FunctonMenuEntity) {
        holder.getView<TextView>(com.lannerio.framework.R.id.tvAppName).run {
            this.text = item.title
            this.setCompoundDrawablesRelativeWithIntrinsicBounds(0, item.drawableResId, 0, 0)
        }
    }
}
