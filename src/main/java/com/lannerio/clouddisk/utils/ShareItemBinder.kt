/*
 * Fills one share-menu row from a FunctonMenuEntity: the row's tvAppName TextView gets a 13sp
 * size, the activity's title color and the item's title, and tvAppImg shows the item's drawable.
 */
package com.lannerio.clouddisk.utils

import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.FunctonMenuEntity

internal class ShareItemBinder(private val activity: AppCompatActivity) :
    Function2<BaseViewHolder, FunctonMenuEntity, Unit> {
    override fun invoke(holder: BaseViewHolder, memuItem: FunctonMenuEntity) {
        // apply returns the TextView itself, so the title is assigned after the size and color
        // have been set.
        holder.getView<TextView>(R.id.tvAppName).apply {
            textSize = 13F
            setTextColor(activity.getColor(R.color.color_title_color))
        }.text = memuItem.title

        holder.getView<ImageView>(R.id.tvAppImg).setImageResource(memuItem.drawableResId)
    }
}
