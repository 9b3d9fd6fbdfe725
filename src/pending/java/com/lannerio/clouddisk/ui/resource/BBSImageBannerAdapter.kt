/*
 * Turns a list of BBS banner entities into rounded image pages for a banner carousel:
 * onCreateHolder builds an ImageView holder, and onBindView loads each entity's image into it with
 * Glide.
 */
package com.lannerio.clouddisk.ui.resource

import android.os.Build
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.BBSBannerEntity
import com.lannerio.clouddisk.ui.banner.ImageHolder
import com.lannerio.framework.core.entity.SelfGlideUrl
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.util.BannerUtils

/**
 * BBS banner图adapter
 */
class BBSImageBannerAdapter(datas: List<BBSBannerEntity>) :
    BannerAdapter<BBSBannerEntity, ImageHolder>(datas) {
    override fun onCreateHolder(parent: ViewGroup, viewType: Int): ImageHolder {
        val view = BannerUtils.getView(parent, R.layout.banner_image) as ImageView
        // Below Lollipop the view is not clipped, so rounded corners then come only from the Glide
        // transform in onBindView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BannerUtils.setBannerRound(view, 20f)
        }
        return ImageHolder(view)
    }

    override fun onBindView(holder: ImageHolder, data: BBSBannerEntity, position: Int, size: Int) {
        // The second SelfGlideUrl argument is img followed by "_key"; RoundedCorners(30) rounds
        // the bitmap itself by 30 pixels.
        Glide.with(holder.itemView)
            .load(SelfGlideUrl(data.getImageUrl(), data.img + "_key"))
            .apply(RequestOptions.bitmapTransform(RoundedCorners(30)))
            .into(holder.imageView)
    }
}
