/*
 * Binds one row of the sorting option list by setting its label and marking it when it equals the
 * shared selectedStr. A match shows the image and colors the label colorPrimary; any other row
 * hides the image and uses color_666666.
 */
package com.lannerio.clouddisk.view.box

import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannerio.clouddisk.R
import com.lannerio.framework.core.ext.invisible
import com.lannerio.framework.core.ext.visible
import kotlin.jvm.internal.Ref

internal class SortingTypeBinder(private val selectedStr: Ref.ObjectRef<String>, private val fragment: BoxFragment) :
    (BaseViewHolder, String) -> Unit {

    override fun invoke(holder: BaseViewHolder, item: String) {
        holder.itemView?.let {
            it.findViewById<TextView>(R.id.tvAppName).text = item
            // selectedStr is read on every bind, so changing its element and rebinding the rows
            // moves the mark; TextUtils.equals also counts two nulls as equal.
            if (TextUtils.equals(selectedStr.element, item)) {
                it.findViewById<ImageView>(R.id.imageView).visible()
                it.findViewById<TextView>(R.id.tvAppName)
                    .setTextColor(fragment.resources.getColor(R.color.colorPrimary))
            } else {
                it.findViewById<ImageView>(R.id.imageView).invisible()
                it.findViewById<TextView>(R.id.tvAppName)
                    .setTextColor(fragment.resources.getColor(R.color.color_666666))
            }
        }
    }

}
