/*
 * Shows a two-column staggered grid of DynamicEntity items in the home video grid layout, with no
 * title bar. Each cell shows the first full URL as its cover, plus the play count, title and
 * nickname. A refresh starts when the view is built, on lazyLoad and on each RefreshUserInfoEvent.
 * All of these go through the refresh manager.
 */
package com.lannerio.clouddisk.view.me

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.DynamicEntity
import com.lannerio.clouddisk.event.RefreshUserInfoEvent
import com.lannerio.clouddisk.viewmodel.UserViewModel
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseLazyListFragment
import com.lannerio.framework.core.base.BaseUIFragment
import org.greenrobot.eventbus.Subscribe

class ReleasedListFragment : BaseLazyListFragment() {

    @BindViewModel
    lateinit var mViewModel: UserViewModel
    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mHasTitle = false
    }

    var gridAdapter: BaseQuickAdapter<DynamicEntity, BaseViewHolder>? = null
    override fun initView(view: View) {
        super.initView(view)
        gridAdapter = KotlinAdapter.Builder<DynamicEntity>(R.layout.item_home_video_grid_layout)
                .addBindView { holder, item ->
                    Glide.with(requireContext()).load(item.getFullUrlListFirst()).into(holder.getView<ImageView>(R.id.ivCover))
                    // The text view IDs come from the release module's R class, while ivCover and
                    // ivPlay use this module's R.
                    holder.setText(com.lannerio.clouddisk.release.R.id.tvSeeNum, item.playNum.toString())
                    holder.setText(com.lannerio.clouddisk.release.R.id.tvTitle, item.title.toString())
                    // The play icon is hidden in every cell.
                    holder.setGone(R.id.ivPlay,true)
                    // A blank nickname is replaced by the fixed label "匿名用户" (anonymous user).
                    holder.setText(com.lannerio.clouddisk.release.R.id.tvUsername, if (TextUtils.isEmpty(item.nickname)) "匿名用户" else item.nickname)

                }
                .onItemClick { holder, item ->

                }.create()


        mSuperRefreshManager?.apply {
            setLayoutManager(StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL))
            setAdapter(gridAdapter)
            setEnableRefresh(true)
            setOnRefreshListener {

            }
            // The first refresh starts as soon as the adapter and listener are set up.
            autoRefresh()
        }
    }

    override fun initObserver() {
        super.initObserver()

    }
    @Subscribe
    fun onMessageEvent(e: RefreshUserInfoEvent) {
        mSuperRefreshManager?.autoRefresh()
    }
    override fun lazyLoad() {
        // A lazy load only starts a refresh through the refresh manager.
        mSuperRefreshManager?.autoRefresh()
    }

    companion object {

    }

}
