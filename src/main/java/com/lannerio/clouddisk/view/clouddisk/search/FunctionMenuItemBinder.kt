/*
 * Writes the menu entry's title text and drawable resource into its row's tvTitle and ivIcon
 * views. The view IDs come from the release R class rather than the module's own.
 */
package com.lannerio.clouddisk.view.clouddisk.search

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannerio.clouddisk.entity.FunctonMenuEntity

/**
 * Fills one entry of the single-file menu sheet: its title and icon.
 */
internal class FunctionMenuItemBinder : (BaseViewHolder, FunctonMenuEntity) -> Unit {
    override fun invoke(holder: BaseViewHolder, item: FunctonMenuEntity) {
        holder.setText(com.lannerio.clouddisk.release.R.id.tvTitle, item.title)
        holder.setImageResource(com.lannerio.clouddisk.release.R.id.ivIcon, item.drawableResId)
    }
}
