/*
 * Shows the signed-in user's liked posts as a three-column staggered grid under a titled page. A
 * pull-to-refresh calls UserViewModel.articleAboutMe when a token is set. initObserver then gets
 * the result from articleAboutMeLiveData, ends the refresh and replaces the whole adapter list. A
 * RefreshUserInfoEvent from the event bus starts the same refresh again. lazyLoad does nothing,
 * because initView already starts the first load.
 */
package com.lannerio.clouddisk.view.me

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.DynamicEntity
import com.lannerio.clouddisk.event.RefreshUserInfoEvent
import com.lannerio.clouddisk.viewmodel.UserViewModel
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseLazyListFragment
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.visible
import com.lannerio.kernel.config.GlobalSetting
import org.greenrobot.eventbus.Subscribe

class LikeListFragment : BaseLazyListFragment() {

    @BindViewModel
    lateinit var mViewModel: UserViewModel

    companion object {
        fun newInstance(): LikeListFragment {
            val args = Bundle()
            val fragment = LikeListFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mHasTitle = true
        ba.mTitleTextStringId = R.string.text_i_like
    }

    var gridAdapter: BaseQuickAdapter<DynamicEntity, BaseViewHolder>? = null
    override fun initView(view: View) {
        super.initView(view)
        gridAdapter = KotlinAdapter.Builder<DynamicEntity>(R.layout.item_i_like_llayout)
                .addBindView { holder, item ->
                    val context = this
                    val tvLable = holder.getView<TextView>(R.id.tvLable)
                    // A type of 2 is shown as a multi-image post. Its cover is the first full URL
                    // and its label counts the images, so four URLs give "1/4". Any other type
                    // shows the thumbnail and hides the label.
                    if (item.accesstoryType == 2) {
                        Glide.with(context.requireContext()).load(item.getFullUrlListFirst()).into(holder.getView<ImageView>(R.id.ivCover))
                        tvLable.visible()
                        tvLable.setText("1/" + item.getFullUrlList().size)
                    } else {
                        Glide.with(context.requireContext()).load(item.getThumbnailUrl()).into(holder.getView<ImageView>(R.id.ivCover))
                        tvLable.gone()
                    }

                    // The small type badge comes straight from the entity's myLikeFileTypeIcon
                    // resource.
                    holder.getView<ImageView>(R.id.ivType).setImageResource(item.myLikeFileTypeIcon)
                }
                .onItemClick { holder, item ->

                }.create()


        mSuperRefreshManager?.apply {
            setLayoutManager(StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL))
            setAdapter(gridAdapter)
            setEnableRefresh(true)
            setOnRefreshListener {
                if (!TextUtils.isEmpty(GlobalSetting.token)) {
                    // Asking for Int.MAX_VALUE items per page fetches every liked post in one
                    // request. That is why the observer can replace the list instead of appending
                    // pages.
                    mViewModel.articleAboutMe(hashMapOf("pageSize" to Int.MAX_VALUE, "pageNum" to currentPage, "token" to GlobalSetting.token))
                }else{
                    // Without a token no request is sent, and the refresh indicator is closed
                    // after 500 ms so it does not keep spinning.
                    it.finishRefresh(500)
                }
            }
        }
            // Starting a refresh here runs the listener above, which makes the first request.
            mSuperRefreshManager?.autoRefresh()
    }
    override fun initObserver() {
        super.initObserver()
        val context = this
        mViewModel.articleAboutMeLiveData.observe(this, Observer {
            mSuperRefreshManager?.finish()
            // Each result replaces the whole list rather than being added to it.
            gridAdapter?.setNewInstance(it?.toMutableList())
            // The empty view is switched on or off only for the first page, based on whether the
            // result is null or empty.
            if (context.currentPage == 1) {
                mSuperRefreshManager?.setEmptyVisibility(Lists.isEmpty(it))
            }
        })
    }

    override fun lazyLoad() {

    }
    @Subscribe
    fun onMessageEvent(e: RefreshUserInfoEvent) {
        mSuperRefreshManager?.autoRefresh()
    }

}
