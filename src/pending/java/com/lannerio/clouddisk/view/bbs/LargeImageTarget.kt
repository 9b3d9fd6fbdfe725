/*
 * Glide target that receives a downloaded image file and shows it in a subsampling image view,
 * picking a layout by comparing the image's pixel size with the screen height. The size comes from
 * decoding the file, falling back to the entity's stored width and height when decoding yields
 * null. Any exception in this path is caught with no handling, so the view is then left as it was.
 */
package com.lannerio.clouddisk.view.bbs

import android.content.Context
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
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation
import com.lannerio.clouddisk.entity.FileEntity
import java.io.File

class LargeImageTarget(
    private val item: FileEntity,
    private val context: Context,
    private val imageView: SubsamplingScaleImageView
) : CustomTarget<File>() {
    override fun onLoadCleared(placeholder: Drawable?) {

    }

    override fun onResourceReady(resource: File, transition: Transition<in File>?) {

        try {
            val width = NBSBitmapFactoryInstrumentation.decodeFile(resource.absolutePath)?.width ?: item.width.toInt()
            val height = NBSBitmapFactoryInstrumentation.decodeFile(resource.absolutePath)?.height ?: item.height.toInt()
            val wm = ContextCompat.getSystemService(context, WindowManager::class.java)
            val size = Point()
            wm!!.defaultDisplay.getSize(size)
            // Long image: at least a screen tall and three times taller than wide
            if (height >= size.y && height / width >= 3) {
                // Long branch; the ratio uses integer division, so a 1080x4000 image on a
                // 2000-pixel-tall screen gives 4000/1080 = 3 and counts as long, while 1080x3000
                // gives 2 and does not.
                imageView.minimumScaleType = 2
                // Long images open at scale 0.5 centered on the point (0, 0).
                imageView.setImage(
                    ImageSource.uri(Uri.fromFile(resource)),
                    ImageViewState(0.5F, PointF(0F, 0F), 0)
                )
            } else {
                imageView.minimumScaleType = 3
                imageView.setImage(ImageSource.uri(Uri.fromFile(resource)))
                imageView.doubleTapZoomStyle = 3
            }
        }catch (e: Exception) {

        }
    }
}
