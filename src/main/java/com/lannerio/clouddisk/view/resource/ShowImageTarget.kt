package com.lannerio.clouddisk.view.resource

import android.graphics.Point
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.luck.picture.lib.widget.longimage.ImageSource
import com.luck.picture.lib.widget.longimage.ImageViewState
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation
import java.io.File

/**
 * Glide target of the post detail's ad image dialog: a long image taller than the screen is shown
 * from the top, any other fitted.
 */
internal class ShowImageTarget(
    private val fragment: BBSDetailFragment,
    private val ivImg: View
) : CustomTarget<File>() {
    override fun onResourceReady(resource: File, transition: Transition<in File>?) {
        val imageView = ivImg as? SubsamplingScaleImageView ?: return
        try {
            val imageWidth: Int = NBSBitmapFactoryInstrumentation.decodeFile(resource.absolutePath)?.width ?: 0
            val imageHeight: Int = NBSBitmapFactoryInstrumentation.decodeFile(resource.absolutePath)?.height ?: 0
            val windowManager = ContextCompat.getSystemService(fragment.requireContext(), WindowManager::class.java)
            val size = Point()
            windowManager!!.defaultDisplay.getSize(size)
            if (imageHeight >= size.y && imageHeight / imageWidth.toDouble() >= 1.3) {
                imageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP)
                imageView.setImage(
                    ImageSource.uri(Uri.fromFile(resource)),
                    ImageViewState(1f, PointF(0f, 0f), SubsamplingScaleImageView.ORIENTATION_0)
                )
            } else {
                imageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CUSTOM)
                imageView.setImage(ImageSource.uri(Uri.fromFile(resource)))
                imageView.setDoubleTapZoomStyle(SubsamplingScaleImageView.ZOOM_FOCUS_CENTER_IMMEDIATE)
            }
        } catch (e: Exception) {
        }
    }

    override fun onLoadCleared(placeholder: Drawable?) {
    }
}
