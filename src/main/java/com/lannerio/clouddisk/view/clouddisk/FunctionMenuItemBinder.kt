/*
 * Fills one menu row from a FunctonMenuEntity by writing its title into a text view and its
 * drawable into an image view.
 */
package com.lannerio.clouddisk.view.clouddisk

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannerio.clouddisk.entity.FunctonMenuEntity

private object FunctionMenuItemBinder : ((BaseViewHolder, FunctonMenuEntity) -> Unit) {
    override fun invoke(holder: BaseViewHolder, item: FunctonMenuEntity) {
        // The text view id comes from the framework module's R class, while the image id comes
        // from this module's R class.
        holder.getView<TextView>(com.lannerio.framework.R.id.tvAppName).text = item.title
        // drawableResId is passed to setImageResource, so it has to be a drawable resource id.
        holder.getView<ImageView>(com.lannerio.clouddisk.R.id.tvAppImg).setImageResource(item.drawableResId)
    }
}
