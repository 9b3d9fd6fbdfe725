/*
 * Fills one menu row from a FunctonMenuEntity by putting its title in a text view and its drawable
 * in an image view.
 */
package com.lannerio.clouddisk.view.clouddisk

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannerio.clouddisk.entity.FunctonMenuEntity

private object ShowOneFileMenuBinder : ((BaseViewHolder, FunctonMenuEntity) -> Unit) {
    override fun invoke(holder: BaseViewHolder, item: FunctonMenuEntity) {
        // The two view ids come from different modules' R classes: tvAppName from the framework
        // and tvAppImg from clouddisk.
        holder.getView<TextView>(com.lannerio.framework.R.id.tvAppName).text = item.title
        holder.getView<ImageView>(com.lannerio.clouddisk.R.id.tvAppImg).setImageResource(item.drawableResId)
    }
}
