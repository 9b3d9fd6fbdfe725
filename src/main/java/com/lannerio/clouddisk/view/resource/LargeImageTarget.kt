/*
 * Glide target that shows a downloaded file in a given subsampling view, using the entity's stored
 * size if decoding fails, and opens very tall images zoomed out from the top-left.
 */
package com.lannerio.clouddisk.view.resource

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
    override fun onResourceReady(resource: File, transition: Transition<in File>?) {
        try {
            // If decoding returns null, the stored width and height strings are parsed; a
            // non-numeric value throws and is caught below.
            val w: Int =
                NBSBitmapFactoryInstrumentation.decodeFile(resource.absolutePath)?.width ?: item.width.toInt()
            val h =
                NBSBitmapFactoryInstrumentation.decodeFile(resource.absolutePath)?.height ?: item.height.toInt()
            val windowManager = ContextCompat.getSystemService(
                context,
                WindowManager::class.java
            )

            val point = Point()
            windowManager!!.defaultDisplay.getSize(point)
            // h / w is integer division. 1000x2900 gives 2 and takes the default branch, while
            // 1000x3000 gives 3 and, if at least screen height, opens at scale 0.5. A width of 0
            // throws and ends up in the catch.
            if (h >= point.y && h / w >= 3) {
                imageView.setMinimumScaleType(2)
                imageView.setImage(
                    ImageSource.uri(Uri.fromFile(resource)),
                    ImageViewState(0.5f, PointF(0f, 0f), 0)
                )
            } else {
                imageView.setMinimumScaleType(3)
                imageView.setImage(ImageSource.uri(Uri.fromFile(resource)))
                imageView.setDoubleTapZoomStyle(3)
            }
        } catch (e: Exception) {

        }
    }

    override fun onLoadCleared(placeholder: Drawable?) {
    }

}
