/*
 * Plays one video full screen, taken either from a FileEntity extra or from a plain URL extra.
 * initView reads whichever extra is present and passes its address to setUp. setUp routes web
 * addresses through the app's caching proxy, then configures the player's cover, buttons and
 * rotation helper and starts playback. The lifecycle overrides pause, resume and release the
 * player. Back first returns a landscape player to portrait, and only a second press finishes the
 * activity.
 */
package com.lannerio.clouddisk.view.clouddisk.detail

import android.app.Activity
import android.content.pm.ActivityInfo
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView

import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.lannerio.clouddisk.App
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.viewmodel.IpfsViewModel
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseUIActivity
import com.lannerio.framework.core.base.BaseViewModelActivity
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.framework.core.utils.LogUtils
import kotlinx.android.synthetic.main.fragment_show_detail_video_exo_layout.*

class ShowDetailVideoActivity2 : BaseViewModelActivity() {

    @BindViewModel
    lateinit var mViewModel: IpfsViewModel

    //返回键旋转
    var orientationUtils: OrientationUtils? = null

    // Android accepts requestWindowFeature only before the content view is set, so the no-title
    // and fullscreen requests belong in this early setup step alongside the layout id.
    override fun onInitAttribute(ba: BaseUIActivity.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_show_detail_video_exo_layout
        ba.mHasTitle = false
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }


    override fun initView() {
        // The companion starters put either KEY_DATA or KEY_URL, so normally only one of these
        // branches runs.
        intent?.getParcelableExtra<FileEntity>("KEY_DATA")?.let { data ->
            setUp(data.fileUrl)
        }
        intent?.getStringExtra("KEY_URL")?.let { data ->
            setUp(data)
        }
    }

    private fun setUp(url: String) {
        if (url.startsWith("http")) {
            val proxyUrl = App.getProxy(this)?.getProxyUrl(url)
            LogUtils.error("视频缓存地址：$proxyUrl")
            videoPlayer.setUp(proxyUrl, false, "")
        } else {
            videoPlayer.setUp(url, false, "")
        }
        //增加封面
        val imageView = ImageView(this)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        videoPlayer.thumbImageView = imageView
        videoPlayer.titleTextView.visibility = View.INVISIBLE
        videoPlayer.backButton.visibility = View.VISIBLE

        // The cover is loaded from the original address, not the proxy address.
        Glide.with(this).load(url).into(imageView)

        //外部辅助的旋转，帮助全屏
        orientationUtils = OrientationUtils(this, videoPlayer)

        videoPlayer.fullscreenButton.setOnClickListener {
            orientationUtils?.resolveByClick()
        }

        //是否可以滑动调整
        videoPlayer.setIsTouchWiget(true)

        //设置返回按键功能
        videoPlayer.backButton.setOnClickListener {
            onBackPressed()
        }

        // The player is told not to use its own orientation handling, so rotation goes only
        // through orientationUtils via the fullscreen button.
        videoPlayer.isNeedOrientationUtils = false

        videoPlayer.startPlayLogic()
    }


    override fun onPause() {
        super.onPause()
        videoPlayer.onVideoPause()
    }

    override fun onResume() {
        super.onResume()
        videoPlayer.onVideoResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player manager is shared, so releasing here stops playback once the screen is gone.
        GSYVideoManager.releaseAllVideos()
        orientationUtils?.releaseListener()
    }

    override fun onBackPressed() {
        // While landscape, back acts like the fullscreen button, which calls resolveByClick to
        // rotate back instead of leaving.
        if (orientationUtils != null && orientationUtils!!.screenType == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            videoPlayer.fullscreenButton.performClick()
            return
        }
        // Clearing the callbacks first keeps player events from reaching an activity that is
        // finishing.
        videoPlayer.setVideoAllCallBack(null)
        finish()
    }

    companion object {
        /**
         * requireActivity throws if the fragment is not attached.
         */
        fun startActivity(fragment: Fragment?, file: FileEntity) {
            startActivity(fragment?.requireActivity(), file)
        }

        fun startActivity(activity: Activity?, file: FileEntity) {
            IntentBuilder.Builder()
                .putExtra("KEY_DATA", file)
                .setClass(activity, ShowDetailVideoActivity2::class.java)
                .startActivity()
        }

        fun startActivity(activity: Activity?, file: String) {
            IntentBuilder.Builder()
                .putExtra("KEY_URL", file)
                .setClass(activity, ShowDetailVideoActivity2::class.java)
                .startActivity()
        }

        fun startActivity(fragment: Fragment?, file: String) {
            IntentBuilder.Builder()
                .putExtra("KEY_URL", file)
                .setClass(fragment?.requireActivity(), ShowDetailVideoActivity2::class.java)
                .startActivity()
        }
    }
}
