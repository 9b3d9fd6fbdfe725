/*
 * Lists introduction videos, each row showing a title and a Jzvd player whose poster Glide loads
 * from the same URL. Refresh and load-more are disabled because the list is two fixed entries
 * built here. Playback follows the screen's state: a detach listener releases the current video
 * when its row scrolls away unless it is full screen, back first gives Jzvd a chance to handle the
 * press, and onPause releases every video.
 */
package com.lannerio.clouddisk.ui.clouddisk

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.viewholder.BaseViewHolder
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
        val adapter =
            KotlinAdapter.Builder<IntroduceEntity>(R.layout.item_understand_ipfs_layout)
                .addBindView { helper: BaseViewHolder, item: IntroduceEntity ->
                    helper.setText(R.id.tvTitle, item.title)
                    // The player id comes from the release package's R class, unlike the other ids
                    // here.
                    val videoPlayer: JzvdStd = helper.getView(com.lannerio.clouddisk.release.R.id.videoPlayer)
                    // An empty title and SCREEN_NORMAL start each row as an inline player.
                    videoPlayer.setUp(item.getUrl(), "", Jzvd.SCREEN_NORMAL);
                    Glide.with(videoPlayer.getContext())
                        .load(item.getUrl())
                        .into(videoPlayer.posterImageView);
                }
                .onItemClick { _: BaseViewHolder, _: IntroduceEntity -> }
                .create()
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // If the refresh manager is null, neither the layout manager nor the detach listener is
        // installed.
        mSuperRefreshManager?.apply {
            setEnableRefresh(false)
            setEnableLoadMore(false)
            setLayoutManager(LinearLayoutManager(this@UnderstandIpfsActivity))
            // Release the playing video when its item scrolls out, unless it is in full screen
            recyclerView.addOnChildAttachStateChangeListener(object :
                RecyclerView.OnChildAttachStateChangeListener {
                override fun onChildViewAttachedToWindow(view: View) {

                }

                // For example, if row one is playing and scrolls out, its data source contains the
                // current URL and the video is released; if row two scrolls out while row one
                // plays, nothing happens.
                override fun onChildViewDetachedFromWindow(view: View) {
                    val jz_video: Jzvd =
                        view.findViewById(com.lannerio.clouddisk.release.R.id.videoPlayer)
                    // Every row uses the same layout, so each detached child is expected to hold a
                    // videoPlayer.
                    if (Jzvd.CURRENT_JZVD != null && jz_video.jzDataSource.containsTheUrl(
                            (Jzvd.CURRENT_JZVD.jzDataSource.currentUrl)
                        )
                    ) {
                        // A player that has gone full screen keeps playing even though its inline
                        // row has left the screen.
                        if (Jzvd.CURRENT_JZVD != null && Jzvd.CURRENT_JZVD.screen != Jzvd.SCREEN_FULLSCREEN) {
                            Jzvd.releaseAllVideos()
                        }
                    }
                }
            })
        }
        // Titles come from string resources; the second value is passed to IntroduceEntity
        // unchanged and read back through getUrl when a row is bound.
        val list = mutableListOf(
            IntroduceEntity(
                getString(R.string.text_what_is_ipfs),
                "bafybeifmklvhgb47jytmujw4stz4j2ht3hsmwtuuyvusneogaecjdmmaiq"
            ),
            IntroduceEntity(
                getString(R.string.text_what_is_meta),
                "bafybeiavnf6myqjvz375t6wu3ogyztw63q66lxs5xnnl3oss65gir5juxu"
            )
        )
        adapter.setNewInstance(list)
    }

    override fun onBackPressed() {
        // When Jzvd handles the press itself, the activity stays open.
        if (Jzvd.backPress()) {
            return
        }
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen stops all playback, not just the visible row.
        Jzvd.releaseAllVideos()
    }
}
