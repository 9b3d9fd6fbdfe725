/*
 * Glide target that receives a downloaded image file and shows it in a subsampling image view,
 * choosing the layout from the image's size. Width and height come from decoding the file. When
 * decoding yields no bitmap, they fall back to the item's string fields. The screen height comes
 * from the default display. Any exception in this path leaves the view untouched.
 */
package com.lannerio.clouddisk.view.cloudresources

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Point
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.WindowManager
import androidx.core.content.ContextCompat
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.luck.picture.lib.widget.longimage.ImageSource
import com.luck.picture.lib.widget.longimage.ImageViewState
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView
import com.lannerio.clouddisk.entity.FileEntity
import java.io.File

/**
 * @Description 根据图片宽高选择长图或普通图片的显示方式
 */
class LargeImageTarget(
    private val item: FileEntity,
    private val context: Context,
    private val imageView: SubsamplingScaleImageView
) : CustomTarget<File>() {
    override fun onResourceReady(resource: File, transition: Transition<in File>?) {
        resource?.let {
            try {
                // 获取图片的宽高
                val width = BitmapFactory.decodeFile(resource.absolutePath)?.width ?: Integer.parseInt(item.width)
                val height = BitmapFactory.decodeFile(resource.absolutePath)?.height ?: Integer.parseInt(item.height)
                val windowMgr = ContextCompat.getSystemService(context, WindowManager::class.java)
                val size = Point()
                windowMgr!!.defaultDisplay.getSize(size)
                // 高度不小于屏幕高度且高宽比不小于3时使用长图的显示方式
                if (height >= size.y && height / width >= 3) {
                    imageView.setMinimumScaleType(2)
                    // Long images start from a fixed state of scale 0.5 at point (0, 0).
                    imageView.setImage(
                        ImageSource.uri(Uri.fromFile(resource)),
                        ImageViewState(0.5f, PointF(0.toFloat(), 0.toFloat()), 0)
                    )

                } else {
                    // 普通图片的显示方式
                    imageView.setMinimumScaleType(3)
                    imageView.setImage(ImageSource.uri(Uri.fromFile(resource)))
                    imageView.setDoubleTapZoomStyle(3)
                }


            } catch (ignored: Exception) {
            }
        }
    }

    override fun onLoadCleared(placeholder: Drawable?) {

    }


}
