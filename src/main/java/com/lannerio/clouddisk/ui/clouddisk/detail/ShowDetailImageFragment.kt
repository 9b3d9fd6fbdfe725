/*
 * Shows one image, fetched by URL, full-screen, with a spinner while it loads and a retry button
 * after a failure. initView starts the first load. loadImg reads the URL from the hosting intent,
 * shows the progress bar and hands the request to Glide with a listener that hides the spinner on
 * either outcome. A failed load reveals the button after a short delay, and tapping the button
 * hides it and calls loadImg again; tapping the photo closes the screen. Callers open the screen
 * through the companion start methods, which put the URL into the intent under KEY_URL.
 */
package com.lannerio.clouddisk.ui.clouddisk.detail

import android.app.Activity
import android.graphics.drawable.Drawable
import android.view.View
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.lannerio.clouddisk.R
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.base.BaseViewModelFragment
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.visible
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.framework.core.utils.LogUtils
import kotlinx.android.synthetic.main.fragment_show_detail_image_layout.*

class ShowDetailImageFragment : BaseViewModelFragment() {
    // Sets the content layout to inflate and turns off the title bar through the base attribute
    // object.
    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_show_detail_image_layout
        ba.mHasTitle = false
    }

    override fun initView(view: View) {
        super.initView(view)

        // The first load runs while the view is being set up, so the spinner appears at once.
        loadImg()

        photoView.setOnPhotoTapListener { _, _, _ ->
            finish()
        }

        // Hiding the button first stops repeated taps while the new request runs; the button comes
        // back only if this request also fails.
        button.onClick {
            button.gone()
            loadImg()
        }
    }

    private fun loadImg() {
        progressBar.visible()
        Glide.with(requireActivity()).load(this.intent?.getStringExtra(KEY_URL))
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    progressBar.gone()
                    // The button appears 300 ms after the failure, not at the moment the spinner
                    // is hidden.
                    button.postDelayed({
                        button.visible()
                    }, 300)
                    // Returning false lets Glide go on with its normal failure handling of the
                    // target.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    LogUtils.error("-------onResourceReady------------")
                    progressBar.gone()
                    // Returning false lets Glide put the drawable into photoView itself.
                    return false
                }
            })
            .into(photoView)
    }

    companion object {
        private const val KEY_URL = "KEY_URL"

        /**
         * A null fragment passes a null activity on, while an attached fragment resolves its
         * activity through requireActivity, which throws if the fragment is detached.
         */
        fun start(fragment: Fragment?, url: String) {
            start(fragment?.requireActivity(), url)
        }

        /**
         * loadImg reads the URL back under this same key; IntentBuilder starts a host activity for
         * this fragment class.
         */
        fun start(activity: Activity?, url: String) {
            IntentBuilder.Builder().putExtra(KEY_URL, url)
                .startParentActivity(activity, ShowDetailImageFragment::class.java)
        }
    }
}
