/*
 * Plays one video inside a fragment that runs in a parent activity. The companion launchers put
 * either a FileEntity under KEY_DATA or a plain URL under KEY_URL into the intent. initView reads
 * whichever extra is present and passes its URL to setUp. setUp points the JzvdStd player at that
 * URL, loads the same URL into the poster image through Glide, and starts playback immediately.
 * onDestroyView releases all players so playback stops when the view is destroyed.
 */
package com.lannerio.clouddisk.view.clouddisk.detail

import android.app.Activity
import android.view.View

import androidx.fragment.app.Fragment

import cn.jzvd.JzvdStd

import com.bumptech.glide.Glide
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.viewmodel.IpfsViewModel
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.base.BaseViewModelFragment
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.utils.IntentBuilder
import kotlinx.android.synthetic.main.fragment_show_detail_video_layout.*

class ShowDetailVideoFragment : BaseViewModelFragment() {

    @BindViewModel
    lateinit var  mViewModel: IpfsViewModel

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_show_detail_video_layout
        ba.mHasTitle = false
    }

    override fun initView(view: View) {
        super.initView(view)
        // If both extras are present, setUp runs twice, and the KEY_URL value, applied second, is
        // the one left playing.
        intent?.getParcelableExtra<FileEntity>("KEY_DATA")?.let {
            setUp(it.fileUrl)
        }
        intent?.getStringExtra("KEY_URL")?.let {
            setUp(it)
        }

        // The player's own fullscreen button is hidden so playback stays inside this layout.
        videoPlayer.fullscreenButton.visibility = View.GONE
        ivBack.onClick {
            finish()
        }
    }

    private fun setUp(url:String){
        videoPlayer.setUp(url,"",0)
        Glide.with(requireActivity()).load(url).into(videoPlayer.posterImageView)
        videoPlayer.startVideo()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        JzvdStd.releaseAllVideos()
    }

    companion object {

        /**
         * requireActivity() throws if the fragment is not attached; a null fragment passes a null
         * activity on to the Activity overload.
         */
        fun startActivity(fragment: Fragment?, file: FileEntity){
            startActivity(fragment?.requireActivity(),file)
        }

        fun startActivity(fragment: Fragment?, file: String){
            startActivity(fragment?.requireActivity(), file)
        }

        fun startActivity(activity: Activity?, file: FileEntity){
            IntentBuilder.Builder().putExtra("KEY_DATA", file)
                .startParentActivity(activity, ShowDetailVideoFragment::class.java)
        }

        fun startActivity(activity: Activity?, file: String){
            IntentBuilder.Builder().putExtra("KEY_URL", file)
                .startParentActivity(activity, ShowDetailVideoFragment::class.java)
        }
    }

}
