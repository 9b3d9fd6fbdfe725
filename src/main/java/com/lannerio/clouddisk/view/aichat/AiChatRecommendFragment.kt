/*
 * Shows a refreshable, pageable list of recommended AI chat entries and opens a chat screen for
 * the tapped entry. initView builds the adapter and wires the refresh manager so that
 * pull-to-refresh resets currentPage to 1 and load-more increments it, and each then asks the view
 * model for the list. initObserver receives each emitted list, ends the refresh or load-more
 * indicator and hands the list to the adapter. initData also requests the list once, and
 * autoRefresh starts a refresh during setup.
 */
package com.lannerio.clouddisk.view.aichat

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.AiChatRecomendEntity
import com.lannerio.clouddisk.view.aichat.viewmodel.AiChatRecomendViewModel
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseLazyListFragment
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.entity.SelfGlideUrl
import com.lannerio.framework.core.ext.dp2px
import com.lannerio.framework.core.ext.setMarginsWithDip
import com.lannerio.framework.core.utils.IntentBuilder

class AiChatRecommendFragment : BaseLazyListFragment() {

    /**
     * Assigned only in initView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mAdapter: BaseQuickAdapter<AiChatRecomendEntity, BaseViewHolder>

    @BindViewModel
    lateinit var mViewModel: AiChatRecomendViewModel

    companion object {
        fun newInstance(): AiChatRecommendFragment {
            val args = Bundle()
            val fragment = AiChatRecommendFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mHasTitle = false
    }

    override fun initView(view: View) {
        super.initView(view)
        mAdapter = KotlinAdapter.Builder<AiChatRecomendEntity>(mLayoutId = R.layout.item_ai_chat_recommend_layout)
            .addBindView { holder, item ->
                val mSdvImageIcon = holder.getView<ImageView>(R.id.ivImage)
                // Shows the assistant icon while the avatar loads and also when loading fails.
                Glide.with(mSdvImageIcon.context).load(SelfGlideUrl(item.getAvatarUrl(), item.getAvatarUrl())).error(
                    R.mipmap.ic_ai_chat_assistant
                ).placeholder(
                    R.mipmap.ic_ai_chat_assistant
                ).into(mSdvImageIcon)
                holder.setText(R.id.tvTitle, item.name)
                holder.setText(R.id.tvContent, item.response)
                // Hides the content line when response is null or empty, so such items show only
                // the title.
                holder.setGone(R.id.tvContent, item.response.isNullOrEmpty())
            }
            .onItemClick { _, item ->
                item.let {
                    // Passes the whole entity under KEY_DATA to AiChatFragment, which is started
                    // through the parent activity.
                    IntentBuilder.Builder().putExtra("KEY_DATA", it)
                        .startParentActivity(this, AiChatFragment::class.java)
                }
            }
            .create()
        mSuperRefreshManager?.apply {
            recyclerView.setMarginsWithDip(0, dp2px(3), 0, 0)
            emptyIcon.setImageResource(R.mipmap.ic_bbs_empty)
            setAdapter(mAdapter)
            addBackgroundBgItemDecoration(dp2px(10))
            setOnRefreshListener {
                currentPage = 1
                mViewModel.recomendList()
            }
            setEnableRefresh(true)
            autoRefresh()
            setOnLoadMoreListener {
                // Gives the next page number, so a refresh that sets it to 1 is followed by 2 on
                // the first load-more.
                currentPage = currentPage + 1
                mViewModel.recomendList()
            }
        }
    }

    override fun initData() {
        super.initData()
        mViewModel.recomendList()
    }

    override fun initObserver() {
        super.initObserver()
        mViewModel.recomendListLiveData.observe(this) {
            mSuperRefreshManager?.finish()
            // Replaces the adapter's whole list with the emitted one, and a null emission clears
            // it.
            mAdapter.setNewInstance(it?.toMutableList())
        }
    }

    override fun lazyLoad() {

    }
}
