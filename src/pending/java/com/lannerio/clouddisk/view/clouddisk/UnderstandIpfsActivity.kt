/*
 * Shows a fixed list of intro videos, each row holding a title and a player whose source and
 * poster both come from the item's url. initView builds the adapter and turns off refresh and
 * load-more on the base list. It also stops playback when the playing row's view detaches, unless
 * the player is fullscreen. A back press is offered to the player first, and pausing the activity
 * releases all videos.
 */
package com.lannerio.clouddisk.view.clouddisk

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd

import com.bumptech.glide.Glide
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.IntroduceEntity
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.base.BaseListActivity
import com.lannerio.framework.core.base.BaseUIActivity

class UnderstandIpfsActivity : BaseListActivity() {
    override fun onInitAttribute(ba: BaseUIActivity.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mTitleText = getString(R.string.text_understand_ipfs)
    }

    override fun initView() {
        super.initView()
        // Each bind sets the title, points the player at item.url in normal screen mode, and loads
        // the poster from the same url with Glide; item clicks do nothing.
        val kotlinAdapter =
            KotlinAdapter.Builder<IntroduceEntity>(R.layout.item_understand_ipfs_layout)
                .addBindView { helper, item ->
                    helper
                        .setText(com.lannerio.clouddisk.release.R.id.tvTitle, item.title)
                    val videoView = helper.getView<JzvdStd>(com.lannerio.clouddisk.release.R.id.videoPlayer)
                    videoView.setUp(item.url, "", Jzvd.SCREEN_NORMAL)
                    Glide.with(videoView.context).load(item.url).into(videoView.posterImageView)
                }
                .onItemClick { _, _ -> }
                .create()
        findViewById<RecyclerView>(R.id.recyclerView).adapter = kotlinAdapter
        // The list settings and the detach listener apply only when the base class has created the
        // refresh manager.
        if (mSuperRefreshManager != null) {
            mSuperRefreshManager?.setEnableRefresh(false)
            mSuperRefreshManager?.setEnableLoadMore(false)
            mSuperRefreshManager?.setLayoutManager(LinearLayoutManager(this))
            mSuperRefreshManager?.getRecyclerView()
                ?.addOnChildAttachStateChangeListener(object :
                    RecyclerView.OnChildAttachStateChangeListener {
                    override fun onChildViewAttachedToWindow(view: View) {
                    }

                    override fun onChildViewDetachedFromWindow(view: View) {
                        val videoView = view.findViewById<Jzvd>(com.lannerio.clouddisk.release.R.id.videoPlayer)
                        val jzvd = Jzvd.CURRENT_JZVD
                        // Release playback when the playing item scrolls away, unless it is in fullscreen
                        if (jzvd != null && videoView.jzDataSource.containsTheUrl(jzvd.jzDataSource.currentUrl)) {
                            if (Jzvd.CURRENT_JZVD != null && Jzvd.CURRENT_JZVD.screen != Jzvd.SCREEN_FULLSCREEN) {
                                Jzvd.releaseAllVideos()
                            }
                        }
                    }
                })
        }
        // Two fixed entries, each pairing a title resource with an identifier that the row uses as
        // its url.
        val introduces = arrayListOf<IntroduceEntity>()
        introduces.add(
            IntroduceEntity(
                getString(R.string.text_what_is_ipfs),
                "bafybeifmklvhgb47jytmujw4stz4j2ht3hsmwtuuyvusneogaecjdmmaiq"
            )
        )
        introduces.add(
            IntroduceEntity(
                getString(R.string.text_what_is_meta),
                "bafybeiavnf6myqjvz375t6wu3ogyztw63q66lxs5xnnl3oss65gir5juxu"
            )
        )
        kotlinAdapter.setNewInstance(introduces)
    }

    override fun onBackPressed() {
        // When the player consumes the back press, the activity stays open.
        if (Jzvd.backPress()) {
            return
        }
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        // Stops any playing video whenever the activity leaves the foreground.
        Jzvd.releaseAllVideos()
    }
}
