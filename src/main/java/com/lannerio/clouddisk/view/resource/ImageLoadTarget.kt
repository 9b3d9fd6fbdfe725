/*
 * Glide target that shows a downloaded image file in a subsampling view and picks between a
 * tall-image layout and a default one by comparing the image to the screen size.
 */
package com.lannerio.clouddisk.view.resource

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
import java.io.File
import kotlin.jvm.internal.Ref

class ImageLoadTarget(
    private val fragment: BBSDetailFragment,
    private val ivImg: Ref.ObjectRef<SubsamplingScaleImageView?>
) : CustomTarget<File>() {
    override fun onResourceReady(resource: File, transition: Transition<in File>?) {
        try {

            // The file is decoded twice, once for width and once for height; a failed decode gives
            // 0.
            val w: Int = NBSBitmapFactoryInstrumentation.decodeFile(resource.absolutePath)?.width ?: 0
            val h = NBSBitmapFactoryInstrumentation.decodeFile(resource.absolutePath)?.height ?: 0
            val windowManager = ContextCompat.getSystemService(
                fragment.requireContext(),
                WindowManager::class.java
            )

            val point = Point()
            // getSize fills point with the display size in pixels.
            windowManager!!.defaultDisplay.getSize(point)
            // Tall case: height at least screen height and ratio at least 1.3. A 1000x2400 image
            // on a 2000px-high screen gives 2400 ≥ 2000 and 2.4 ≥ 1.3, so it opens at scale 1 from
            // the top-left. If w is 0, the ratio is infinite.
            if (h >= point.y && h.toDouble() / w >= 1.3) {
                ivImg.element!!.setMinimumScaleType(2)
                ivImg.element!!.setImage(
                    ImageSource.uri(Uri.fromFile(resource)),
                    ImageViewState(1f, PointF(0f, 0f), 0)
                )
            } else {
                ivImg.element!!.setMinimumScaleType(3)
                ivImg.element!!.setImage(ImageSource.uri(Uri.fromFile(resource)))
                ivImg.element!!.setDoubleTapZoomStyle(3)
            }
        } catch (e: Exception) {

        }
    }

    override fun onLoadCleared(placeholder: Drawable?) {
    }
}
