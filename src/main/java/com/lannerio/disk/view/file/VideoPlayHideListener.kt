/*
 * Glide request listener that hides a video-play overlay icon when the image load fails and leaves
 * it as it is when the load succeeds.
 */
package com.lannerio.disk.view.file

import android.graphics.drawable.Drawable
import android.widget.ImageView

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.lannerio.framework.core.ext.gone

class VideoPlayHideListener(
    private val ivVideoPlay: ImageView
) : RequestListener<Drawable> {
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>?,
        isFirstResource: Boolean
    ): Boolean {
        ivVideoPlay.gone()
        // Returning false lets Glide go on with its normal failure handling, such as setting an
        // error drawable on the target.
        return false
    }

    /**
     * Returns false so Glide sets the loaded drawable on the target as usual; the play icon is not
     * touched.
     */
    override fun onResourceReady(
        resource: Drawable?,
        model: Any?,
        target: Target<Drawable>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean = false
}
