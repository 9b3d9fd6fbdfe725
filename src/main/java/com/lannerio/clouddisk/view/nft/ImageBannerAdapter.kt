/*
 * Feeds BannerEntity items to a banner view as rounded images. onCreateHolder inflates one
 * ImageView per page and wraps it in an ImageHolder. onBindView then loads each item's image into
 * that view with Glide.
 */
package com.lannerio.clouddisk.view.nft

import android.os.Build
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.BannerEntity
import com.lannerio.clouddisk.view.banner.ImageHolder
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.util.BannerUtils

class ImageBannerAdapter(datas: List<BannerEntity>) : BannerAdapter<BannerEntity, ImageHolder>(datas) {
    override fun onCreateHolder(parent: ViewGroup, viewType: Int): ImageHolder {
        val imageView = BannerUtils.getView(parent, R.layout.banner_image) as ImageView
        // View rounding with radius 20 is applied only on Lollipop and later. Older devices rely
        // only on the bitmap corner transform in onBindView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BannerUtils.setBannerRound(imageView, 20f)
        }
        return ImageHolder(imageView)
    }

    override fun onBindView(holder: ImageHolder, data: BannerEntity, position: Int, size: Int) {
        // The entity itself is the main load model, and its image URL is loaded as the thumbnail.
        // Memory and disk caching are both turned off, so every bind fetches the image again.
        // Corners are rounded to 30 px on the bitmap.
        Glide.with(holder.itemView).load(data).thumbnail(Glide.with(holder.itemView).load(data.getImageUrl()))
            .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
            .apply(RequestOptions.bitmapTransform(RoundedCorners(30)))
            .into(holder.imageView)
    }
}
