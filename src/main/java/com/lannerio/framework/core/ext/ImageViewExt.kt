/*
 * Wraps Glide image loading for ImageView in extension functions that each build a RequestOptions,
 * adjust the view's scaleType, choose transformations and then start the request into the view
 * itself. The first three loaders share the same option logic: an optional forced CENTER_CROP,
 * then a circle or rounded-corner transform, then an optional original-size override. They differ
 * only in what they load: a raw model, a SelfGlideUrl built with a cache key, or the same model
 * plus a thumbnail. The other two are simpler: one always center-crops without transforms, and the
 * other decodes a single video frame.
 */
package com.lannerio.framework.core.ext

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.VideoDecoder
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.lannerio.framework.core.entity.SelfGlideUrl

import java.security.MessageDigest

/**加载图片
 * @param url 图片Url
 * @param placeholder 占位图
 * @param error  出错时显示图
 * @param isCircle 是否圆形图
 * @param isCenterCrop 自动裁剪
 * @param roundRadius 圆角弧度
 * @param isCrossFade true启用渐入渐出动画
 */
fun ImageView.loadUrl(
    url: Any?,
    placeholder: Int = 0,
    error: Int = 0,
    isCircle: Boolean = false,
    isCenterCrop: Boolean = true,
    roundRadius: Int = 0,
    isCrossFade: Boolean = false,
    isForceOriginalSize: Boolean = false
) {
    val options = RequestOptions()
        .placeholder(placeholder)
        .error(error)

    // This changes the view itself, not only this request, so a later call on the same view with
    // isCenterCrop = false still finds CENTER_CROP and still takes the center-crop branches below.
    if (isCenterCrop && scaleType != ImageView.ScaleType.CENTER_CROP) {
        scaleType = ImageView.ScaleType.CENTER_CROP
    }

    // A circle wins over roundRadius when both are given. An explicit transform replaces the crop
    // Glide would otherwise derive from scaleType, so CenterCrop is listed first to keep the crop
    // before the shape is cut; e.g. a 400x300 image is first cropped to the view's proportions and
    // only then circled.
    if (isCircle) {
        if (scaleType == ImageView.ScaleType.CENTER_CROP) {
            options.transforms(CenterCrop(), CircleCrop())
        } else {
            options.transform(CircleCrop())
        }
    } else if (roundRadius != 0) {
        if (scaleType == ImageView.ScaleType.CENTER_CROP) {
            options.transforms(CenterCrop(), RoundedCorners(roundRadius))
        } else {
            options.transform(
                RoundedCorners(
                    roundRadius
                )
            )
        }
    }
    // SIZE_ORIGINAL makes Glide decode at the source's own dimensions instead of the view's
    // measured size.
    if (isForceOriginalSize) {
        options.override(Target.SIZE_ORIGINAL)
    }
    val requestBuilder = Glide.with(context)
        .load(url)
        .apply(options)

    if (isCrossFade)
        requestBuilder.transition(DrawableTransitionOptions.withCrossFade())

    requestBuilder.into(this)
}

fun ImageView.loadUrlWiteCacheKey(
    url: String,
    cacheKey: String? = null,
    placeholder: Int = 0,
    error: Int = 0,
    isCircle: Boolean = false,
    isCenterCrop: Boolean = true,
    roundRadius: Int = 0,
    isCrossFade: Boolean = false,
    isForceOriginalSize: Boolean = false
){
    val options = RequestOptions().placeholder(placeholder).error(error)

    if (isCenterCrop && scaleType != ImageView.ScaleType.CENTER_CROP) {
        scaleType = ImageView.ScaleType.CENTER_CROP
    }

    if (isCircle) {
        if (scaleType == ImageView.ScaleType.CENTER_CROP) {
            options.transforms(CenterCrop(), CircleCrop())
        } else {
            options.transform(CircleCrop())
        }
    } else if (roundRadius != 0) {
        if (scaleType == ImageView.ScaleType.CENTER_CROP) {
            options.transforms(CenterCrop(), RoundedCorners(roundRadius))
        } else {
            options.transform(RoundedCorners(roundRadius))
        }
    }
    if (isForceOriginalSize) {
        options.override(Target.SIZE_ORIGINAL)
    }

    // A null or blank cacheKey falls back to the url, e.g. cacheKey = " " gives key = url.
    val key = if (cacheKey.isNullOrBlank()) url else cacheKey

    val requestBuilder = Glide.with(context)
        .load(SelfGlideUrl(url, key))
        .apply(options)

    if (isCrossFade) {
        requestBuilder.transition(DrawableTransitionOptions.withCrossFade())
    }
    requestBuilder.into(this)
}

fun ImageView.loadThumbnailUrl(
    url: Any?,
    placeholder: Int = 0,
    error: Int = 0,
    isCircle: Boolean = false,
    isCenterCrop: Boolean = true,
    roundRadius: Int = 0,
    isCrossFade: Boolean = false,
    isForceOriginalSize: Boolean = false
) {
    val options = RequestOptions()
        .placeholder(placeholder)
        .error(error)

    if (isCenterCrop && scaleType != ImageView.ScaleType.CENTER_CROP) {
        scaleType = ImageView.ScaleType.CENTER_CROP
    }

    if (isCircle) {
        if (scaleType == ImageView.ScaleType.CENTER_CROP) {
            options.transforms(CenterCrop(), CircleCrop())
        } else {
            options.transform(CircleCrop())
        }
    } else if (roundRadius != 0) {
        if (scaleType == ImageView.ScaleType.CENTER_CROP) {
            options.transforms(CenterCrop(), RoundedCorners(roundRadius))
        } else {
            options.transform(
                RoundedCorners(
                    roundRadius
                )
            )
        }
    }
    if (isForceOriginalSize) {
        options.override(Target.SIZE_ORIGINAL)
    }
    // thumbnail(0.1f) runs a second load at a tenth of the target size that is shown until the
    // full image arrives, e.g. 40x40 for a 400x400 view.
    val requestBuilder = Glide.with(context)
        .load(url)
        .thumbnail(0.1f)
        .apply(options)

    if (isCrossFade)
        requestBuilder.transition(DrawableTransitionOptions.withCrossFade())

    requestBuilder.into(this)
}

/**加载图片等比缩放
 * @param url 图片Url
 * @param placeholder 占位图
 * @param error  出错时显示图
 */
fun ImageView.loadUrlImage(
    url: Any?,
    placeholder: Int = 0,
    error: Int = 0
) {
    val options = RequestOptions()
        .placeholder(placeholder)
        .error(error)
    // scaleType is always forced here and no transform is set, so Glide derives its crop from
    // CENTER_CROP itself.
    scaleType = ImageView.ScaleType.CENTER_CROP
    Glide.with(context)
        .load(url)
        .apply(options)
        .into(this)
}

/**加载视频截图
 * @param uri 必须是本地Uri路径,可以是视频本地路径，可以是url路径
 * @param error  出错时显示图
 * @param frameTimeMicros 微秒
 */
fun ImageView.loadVideoScreenshot(uri: String, error: Int = 0, frameTimeMicros: Long = 1) {
    // frameOf picks the frame at frameTimeMicros (default 1 microsecond, the very start);
    // OPTION_CLOSEST asks for the frame nearest that time rather than only a nearby sync frame.
    val options = RequestOptions.frameOf(frameTimeMicros)
        .apply {
            set(VideoDecoder.FRAME_OPTION, MediaMetadataRetriever.OPTION_CLOSEST)
            transform(object : BitmapTransformation() {
                override fun transform(
                    pool: BitmapPool,
                    toTransform: Bitmap,
                    outWidth: Int,
                    outHeight: Int
                ): Bitmap {
                    return toTransform
                }

                // The transformation returns the bitmap unchanged; its only effect is this fixed
                // string, package name plus "RotateTransform", mixed into the disk cache key.
                override fun updateDiskCacheKey(messageDigest: MessageDigest) {
                    try {
                        messageDigest.update((context.packageName + "RotateTransform").toByteArray(charset("utf-8")))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            })
        }
    val builder = Glide.with(context)
        .load(uri)
        .apply(options)

    // Only a positive error resource is used, and it doubles as the placeholder; 0 or less leaves
    // both unset.
    if (error > 0) {
        builder.placeholder(error).error(error)
    }
    builder.into(this)
}
