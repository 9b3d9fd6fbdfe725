/*
 * Each update loads the page's URL string with Glide into the holder's item view. That view must
 * be an ImageView, or the cast throws.
 */
package com.lannerio.clouddisk.view.clouddisk.detail

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.lannerio.clouddisk.widget.convenientbanner.holder.Holder

/** A page of the image pager: the image at the page's URL, loaded into the page's PhotoView. */
class NetworkImageHolderView(itemView: View) : Holder<String>(itemView) {

    override fun updateUI(data: String?) {
        Glide.with(itemView).load(data).into(itemView as ImageView)
    }
}
