/*
 * Shows a paged list of the likes the user has received. initView builds the row adapter and wires
 * the refresh manager: pull-to-refresh goes back to page 1, load-more moves to the next page, and
 * each asks the view model for 20 entries. initObserver takes each page from
 * receiveLikesListLiveData and replaces the list on page 1 or appends to it otherwise. currentPage
 * is the shared state that tells the observer which case applies, and autoRefresh starts the first
 * load.
 */
package com.lannerio.clouddisk.view.message

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.release.R as ReleaseR
import com.lannerio.clouddisk.entity.LikeEntity
import com.lannerio.clouddisk.viewmodel.UserViewModel
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseLazyListFragment
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.ext.dp2px
import com.lannerio.framework.core.ext.loadUrl
import com.lannerio.framework.core.widget.recyclerviewflexibledivider.HorizontalDividerItemDecoration

class ReceivedLikeListFragment: BaseLazyListFragment() {
    var mAdapter: BaseQuickAdapter<LikeEntity,BaseViewHolder>?=null
    @BindViewModel
    lateinit var mViewModel: UserViewModel
    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mTitleText=getString(R.string.text_praise)
    }

    override fun initView(view: View) {
        super.initView(view)
        // Each row shows the avatar, the nickname and the time followed by a fixed suffix, and
        // item clicks do nothing.
        mAdapter= KotlinAdapter.Builder<LikeEntity>(R.layout.item_received_like_layout)
            .addBindView { holder, t ->
                holder.getView<ImageView>(ReleaseR.id.ivAvator).loadUrl(t.fullAvatorUrl)
                holder.getView<TextView>(ReleaseR.id.tvName).text=t.nickname
                holder.getView<TextView>(ReleaseR.id.tvTime).text=t.time+" 赞了你"
            }
            .onItemClick { _, _ ->

            }
            .create()
        mSuperRefreshManager?.apply {
            addItemDecoration(HorizontalDividerItemDecoration.Builder(context)
                .colorResId(R.color.color_eeeeee)
                .size(dp2px(1))
                .showLastDivider()
                .margin(dp2px(20),dp2px(20))
                .build())
            setAdapter(mAdapter)
            this.setLayoutManager(LinearLayoutManager(requireContext()))
            setEnableRefresh(true)
            // Resetting currentPage before the request makes the observer replace the list rather
            // than append to it.
            setOnRefreshListener { refreshLayout: RefreshLayout ->
                currentPage = 1
                mViewModel.receiveLikesList(
                    hashMapOf(
                        "pageNum" to currentPage,
                        "pageSize" to 20
                    )
                )
            }
            // The page number is raised before the request is sent, so the observer already sees
            // the new page when the result arrives.
            setOnLoadMoreListener { refreshLayout: RefreshLayout ->
                currentPage = currentPage + 1
                mViewModel.receiveLikesList(
                    hashMapOf(
                        "pageNum" to currentPage,
                        "pageSize" to 20
                    )
                )
            }
            autoRefresh()
        }
    }

    override fun initObserver() {
        mViewModel.receiveLikesListLiveData.observe(this, { t: List<LikeEntity>? ->
            mSuperRefreshManager?.finish()
            // On page 1 a null or empty result shows the empty view and clears the adapter. On
            // later pages a null result is ignored and an empty one appends nothing.
            if (currentPage == 1) {
                mSuperRefreshManager?.setEmptyVisibility(Lists.isEmpty(t))
                mAdapter?.setNewInstance(t?.toMutableList())
            } else if (t != null) {
                mAdapter?.addData(t)
            }
        })
    }

    override fun lazyLoad() {

    }
}
