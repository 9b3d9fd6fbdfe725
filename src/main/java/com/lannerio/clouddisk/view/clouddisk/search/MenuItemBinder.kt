/*
 * Writes the entry's title and drawable resource into its row's tvTitle and ivIcon views, using
 * the release R class IDs, the same way the single-file sheet binder does.
 */
package com.lannerio.clouddisk.view.clouddisk.search

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannerio.clouddisk.entity.FunctonMenuEntity

/**
 * Fills one entry of the bottom control menu: its title and icon.
 */
internal class MenuItemBinder : (BaseViewHolder, FunctonMenuEntity) -> Unit {
    override fun invoke(holder: BaseViewHolder, item: FunctonMenuEntity) {
        holder.setText(com.lannerio.clouddisk.release.R.id.tvTitle, item.title)
        holder.setImageResource(com.lannerio.clouddisk.release.R.id.ivIcon, item.drawableResId)
    }
}
