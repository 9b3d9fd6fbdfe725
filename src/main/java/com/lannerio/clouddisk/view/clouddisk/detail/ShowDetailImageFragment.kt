/*
 * Displays a single remote image, whose URL arrives as the KEY_URL intent extra, in a zoomable
 * photo view. initView sets up the share-element transitions and then calls loadImg. loadImg shows
 * the progress bar, and Glide's listener hides it again, revealing the retry button when the load
 * fails. Tapping the photo closes the screen, and the retry button hides itself before calling
 * loadImg once more.
 */
package com.lannerio.clouddisk.view.clouddisk.detail

import android.app.Activity
import android.app.Application
import android.graphics.drawable.Drawable
import android.transition.Slide
import android.view.Gravity
import android.view.View
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.lannerio.clouddisk.App
import com.lannerio.clouddisk.R
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.base.BaseViewModelFragment
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.visible
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.framework.core.utils.LogUtils
import com.lannerio.framework.core.utils.shareelement.XShareElement
import kotlinx.android.synthetic.main.fragment_show_detail_image_layout.*

class ShowDetailImageFragment : BaseViewModelFragment() {


    // Gives this screen its content layout and turns off the base class's title bar.
    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_show_detail_image_layout
        ba.mHasTitle = false
    }

    override fun initView(view: View) {
        super.initView(view)
        // Enables content transitions at application level and gives the hosting activity a
        // leftward slide as its exit transition.
        XShareElement.enableContentTransition(App.context as Application?)
        XShareElement.setExitTransition(requireActivity(), Slide(Gravity.LEFT))
        loadImg()
        photoView.setOnPhotoTapListener { _, _, _ ->
            finish()
        }
        // Hiding the button first keeps it out of view while the retry runs; another failure shows
        // it again.
        button.onClick {
            button.gone()
            loadImg()
        }
    }

    private fun loadImg() {
        progressBar.visible()
        // The URL is read from the intent on every call, so a retry loads the same address.
        Glide.with(requireActivity())
            .load(intent?.getStringExtra(KEY_URL))
            .listener(object : RequestListener<Drawable?> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable?>?,
                    isFirstResource: Boolean
                ): Boolean {
                    progressBar.gone()
                    // The retry button appears 300 ms after the failure rather than at once.
                    button.postDelayed({
                        button.visible()
                    }, 300)
                    // Returning false lets Glide go on with its own failure handling on the
                    // target.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable?>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    LogUtils.error("-------onResourceReady------------")
                    progressBar.gone()
                    // Returning false lets Glide still set the drawable into photoView.
                    return false
                }
            })
            .into(photoView)
    }


    companion object {
        const val KEY_URL: String = "KEY_URL"

        /**
         * requireActivity throws if the fragment is not attached, while a null fragment passes
         * null on.
         */
        fun start(fragment: Fragment?, url: String) {
            start(fragment?.requireActivity(), url)
        }

        fun start(activity: Activity?, url: String) {
            IntentBuilder.Builder().putExtra(KEY_URL, url).startParentActivity(
                activity,
                ShowDetailImageFragment::class.java
            )
        }
    }
}
