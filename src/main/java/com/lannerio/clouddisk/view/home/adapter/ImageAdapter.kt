/*
 * Shows PhotoEntity items as fixed-size square thumbnails, each with a delete button. convert
 * sizes the cell, loads the image from either the local path or the remote URL, and wires the
 * delete button to remove the item from the adapter's own mutable copy of the list.
 */
package com.lannerio.clouddisk.view.home.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.PhotoEntity
import com.lannerio.framework.core.ext.dp2px
import com.lannerio.framework.core.ext.loadUrl

class ImageAdapter(data: List<PhotoEntity>) :
        BaseQuickAdapter<PhotoEntity, BaseViewHolder>(R.layout.item_photo_del_layout, data.toMutableList()) {
    /**
     * Side length in pixels for each cell, converted from 90dp once per adapter.
     */
    private var maxImageWidth = dp2px(90)
    override fun convert(helper: BaseViewHolder, item: PhotoEntity) {
        val vgParams = helper.itemView.layoutParams
        vgParams.width = maxImageWidth
        vgParams.height = maxImageWidth
        val imageView = helper.getView<ImageView>(R.id.icon)
        val delImage = helper.getView<ImageView>(R.id.del)
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        // An empty path makes the cell fall back to the full remote URL. Both branches use the
        // default image as placeholder and error image.
        if (TextUtils.isEmpty(item.path)) {
            imageView.loadUrl(item.getFullUrl(), R.mipmap.ic_img_default, R.mipmap.ic_img_default)
        } else {
            imageView.loadUrl(item.path, R.mipmap.ic_img_default, R.mipmap.ic_img_default)
        }
        delImage.visibility = View.VISIBLE
        delImage.tag = item
        delImage.setOnClickListener {
            // layoutPosition is read when the click happens, not when the cell is bound.
            remove(helper.layoutPosition)
        }
        imageView.setOnClickListener {
           var chooseMediaList: MutableList<Any?> = Lists.newArrayList()

        }
    }



}
