/*
 * Banner adapter that inflates rounded ImageViews for each BBSBannerEntity and loads their images
 * through Glide.
 */
package com.lannerio.clouddisk.view.resource

import android.os.Build
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.BBSBannerEntity
import com.lannerio.clouddisk.view.banner.ImageHolder
import com.lannerio.framework.core.entity.SelfGlideUrl
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.util.BannerUtils

class BBSImageBannerAdapter(datas: List<BBSBannerEntity>) : BannerAdapter<BBSBannerEntity, ImageHolder>(datas) {
    override fun onCreateHolder(parent: ViewGroup, viewType: Int): ImageHolder {

        //设置图片圆角角度
        val imageView = BannerUtils.getView(parent, R.layout.banner_image) as ImageView
        // View-level rounding is only applied on Lollipop and newer; older devices rely on the
        // Glide transform alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BannerUtils.setBannerRound(imageView, 20f)
        }
        return ImageHolder(imageView)
    }

    override fun onBindView(
        holder: ImageHolder,
        data: BBSBannerEntity,
        position: Int,
        size: Int
    ) {
        // Corners are rounded twice: 20 on the view, 30 on the bitmap. The second SelfGlideUrl
        // argument is img with a suffix, e.g. img "a1" gives "a1_key".
        Glide.with(holder.itemView)
            .load(SelfGlideUrl(data.getImageUrl(), "${data.img}_key"))
            .apply(RequestOptions.bitmapTransform(RoundedCorners(30)))
            .into(holder.imageView)
    }
}
