/*
 * Binds a menu entry into a list row by setting its title text and its icon drawable.
 */
package com.lannerio.disk.view.file

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannerio.clouddisk.entity.FunctonMenuEntity

internal object FunctionMenuBinder : (BaseViewHolder, FunctonMenuEntity) -> Unit {
    override fun invoke(holder: BaseViewHolder, item: FunctonMenuEntity) {
        // The title view's id comes from the com.fn.sdk resource class, while the icon's id comes
        // from the app's own resource class.
        holder.getView<TextView>(com.fn.sdk.R.id.tvAppName).setText(item.title)
        holder.getView<ImageView>(com.lannerio.clouddisk.R.id.tvAppImg).setImageResource(item.drawableResId)
    }
}
