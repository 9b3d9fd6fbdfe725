/*
 * Receives a notice image file that Glide has downloaded and shows it in the shared subsampling
 * image view. The display mode depends on how the image's size compares with the screen. Any
 * exception while decoding or displaying is swallowed, which leaves the view as it was.
 */
package com.lannerio.clouddisk.view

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
import com.lannerio.clouddisk.entity.NoticeEntity
import java.io.File
import kotlin.jvm.internal.Ref

class ShowNoticeImageTarget(
  private val item: NoticeEntity,
  private val activity: MainActivity,
  private val img: Ref.ObjectRef<SubsamplingScaleImageView?>
) : CustomTarget<File>() {
  public override fun onResourceReady(resource: File, transition: Transition<in File?>?) {
    try {
      // The file is decoded once for width and once for height. Each dimension falls back to the
      // entity's value and then to 0.
      val w = NBSBitmapFactoryInstrumentation.decodeFile(resource.absolutePath)?.width ?: item.width
          ?: 0
      val h = NBSBitmapFactoryInstrumentation.decodeFile(resource.absolutePath)?.height ?:
          item.height ?: 0
      val wm = ContextCompat.getSystemService(activity, WindowManager::class.java)!!
      val point = Point()
      // Example: a 1080x4000 image on a 2340-pixel-tall screen has a ratio of about 3.7 and takes
      // the first branch. A zero width with a nonzero height gives an infinite ratio.
      wm.defaultDisplay.getSize(point)
      // Long images taller than the screen are shown from the top; others fit the view
      if (h >= point.y && h.toDouble() / w >= 1.3) {
        img.element?.setMinimumScaleType(2)
        // The initial state uses scale 1, center point (0,0) and orientation 0.
        img.element?.setImage(ImageSource.uri(Uri.fromFile(resource)), ImageViewState(1.0f,
            PointF(0.0f, 0.0f), 0))
      } else {
        img.element?.setMinimumScaleType(3)
        img.element?.setImage(ImageSource.uri(Uri.fromFile(resource)))
        img.element?.setDoubleTapZoomStyle(3)
      }
    } catch(e: Exception) {
    }
  }

  /**
   * No resource is kept, so there is nothing to release when the load is cleared.
   */
  public override fun onLoadCleared(placeholder: Drawable?) {
  }
}
