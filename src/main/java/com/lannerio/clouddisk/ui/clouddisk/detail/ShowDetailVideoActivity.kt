/*
 * Plays a video full-screen from a URL in the Jzvd-based XVideoPlayer. initView takes the URL
 * either from a FileEntity extra, through getFileUrl, or from a plain string extra and passes it
 * to setUp. setUp configures the player, loads a poster image with Glide from the same URL and
 * starts playback. Back presses go to Jzvd first, and pausing the activity releases every player.
 * The companion startActivity overloads put one or the other kind of extra into the intent.
 */
package com.lannerio.clouddisk.ui.clouddisk.detail

import android.app.Activity
import android.widget.ImageView
import androidx.fragment.app.Fragment
import cn.jzvd.Jzvd
import com.bumptech.glide.Glide
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.viewmodel.IpfsViewModel
import com.lannerio.clouddisk.widget.player.XVideoPlayer
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseUIActivity
import com.lannerio.framework.core.base.BaseViewModelActivity
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.utils.IntentBuilder

class ShowDetailVideoActivity : BaseViewModelActivity() {
    @BindViewModel
    lateinit var mViewModel: IpfsViewModel

    override fun onInitAttribute(ba: BaseUIActivity.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_show_detail_video_layout
        ba.mHasTitle = false
    }

    /**
     * Both extras are checked in turn; if both were present, setUp would run twice and the string
     * URL, read second, would be the one left playing.
     */
    override fun initView() {
        intent?.getParcelableExtra<FileEntity>(KEY_DATA)?.run {
            setUp(getFileUrl())
        }
        intent?.getStringExtra(KEY_URL)?.apply {
            setUp(this)
        }
        findViewById<ImageView>(R.id.ivBack).onClick {
            finish()
        }
    }

    /**
     * The player is given an empty title and the number 0 as its third argument.
     */
    private fun setUp(url: String) {
        findViewById<XVideoPlayer>(R.id.videoPlayer).setUp(
            url, "",
            0
        )
        // The same video URL is given to Glide as the source for the poster image.
        Glide.with(this).load(url).into(findViewById<XVideoPlayer>(R.id.videoPlayer).posterImageView)
        findViewById<XVideoPlayer>(R.id.videoPlayer).startVideo()
    }

    override fun onBackPressed() {
        // Jzvd.backPress returns true when the player handled the press itself; only when it
        // returns false does the activity's normal back handling run.
        if (Jzvd.backPress()) {
            return
        }
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        // Releasing here stops playback whenever the activity leaves the foreground, not only when
        // it is destroyed.
        Jzvd.releaseAllVideos()
    }

    companion object {
        private const val KEY_DATA = "KEY_DATA"
        private const val KEY_URL = "KEY_URL"

        /**
         * The FileEntity overloads store the entity under KEY_DATA and the String overloads store
         * the URL under KEY_URL, matching the two reads in initView.
         */
        fun startActivity(activity: Activity?, file: FileEntity) {
            IntentBuilder.Builder().putExtra(KEY_DATA, file)
                .setClass(activity, ShowDetailVideoActivity::class.java).startActivity()
        }

        fun startActivity(activity: Activity?, file: String) {
            IntentBuilder.Builder().putExtra(KEY_URL, file)
                .setClass(activity, ShowDetailVideoActivity::class.java).startActivity()
        }

        fun startActivity(fragment: Fragment?, file: String) {
            IntentBuilder.Builder().putExtra(KEY_URL, file)
                .setClass(fragment?.requireActivity(), ShowDetailVideoActivity::class.java).startActivity()
        }

        /**
         * Resolves the fragment's activity and delegates to the FileEntity overload for
         * activities.
         */
        fun startActivity(fragment: Fragment?, file: FileEntity) {
            startActivity(fragment?.requireActivity(), file)
        }
    }
}
