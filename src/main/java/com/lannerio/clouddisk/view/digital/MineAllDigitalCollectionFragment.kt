/*
 * Shows the user's collected digital items as one refreshable list fetched through IpfsViewModel.
 * refresh and loadMore send the same query and differ only in the page number held in the shared
 * currentPage. The observer reads currentPage again to decide whether a result replaces the list
 * or is appended to it. Page 1 is requested by lazyLoad, by every onResume and by the
 * pull-to-refresh listener. Tapping a row opens a detail screen with a shared-element image
 * transition, and each row's certificate label opens a web page.
 */
package com.lannerio.clouddisk.view.digital

import android.app.Application
import android.os.Bundle
import android.transition.Slide
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.App
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.config.AppConfig
import com.lannerio.clouddisk.entity.DigitalCollectionEntry
import com.lannerio.clouddisk.ui.X5WebViewActivity
import com.lannerio.clouddisk.view.nft.DetailCollectArtworkFragment
import com.lannerio.clouddisk.viewmodel.IpfsViewModel
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseLazyListFragment
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.utils.shareelement.XShareElement
import com.lannerio.framework.core.utils.shareelement.transition.ShareElementInfo

/**
 * Description ：我的全部数字藏品列表
 */
class MineAllDigitalCollectionFragment : BaseLazyListFragment() {

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        // Content comes from the list layout, and the base fragment shows no title bar.
        ba.mContentLayoutId = R.layout.fragment_mine_all_digital_collection_layout
        ba.mHasTitle = false
    }

    @BindViewModel
    lateinit var mIpfsViewModel: IpfsViewModel

    var listAdapter: BaseQuickAdapter<DigitalCollectionEntry, BaseViewHolder>? = null

    override fun initView(v: View) {
        super.initView(v)

        // Content transitions plus a left slide exit on the host activity let the detail screen
        // animate the shared row image while this screen slides away.
        XShareElement.enableContentTransition(App.getContext() as Application?)
        XShareElement.setExitTransition(requireActivity(), Slide(Gravity.LEFT))

        // Each row is bound by handleBind, and taps on a row go to onItemClick.
        listAdapter = KotlinAdapter.Builder<DigitalCollectionEntry>(R.layout.item_mine_all_digital_collection)
            .addBindView { holder, item -> handleBind(holder, item) }
            .onItemClick { holder, item -> onItemClick(holder, item) }
            .create()

        mSuperRefreshManager?.apply {
            setAdapter(listAdapter)
            setEnableRefresh(true)
            // Load more starts off; the observer turns it on only when a returned page is full.
            setEnableLoadMore(false)
            val layoutManager = LinearLayoutManager(requireContext());
            recyclerView.layoutManager = layoutManager
            recyclerView.adapter = listAdapter

            setOnRefreshListener {
                this@MineAllDigitalCollectionFragment.refresh()
            }
            setOnLoadMoreListener {
                this@MineAllDigitalCollectionFragment.loadMore()
            }
            autoRefresh()
        }
    }

    private fun onItemClick(holder: BaseViewHolder, item: DigitalCollectionEntry) {
        // Only the row image is shared, and it carries the transition name set in handleBind; the
        // row's layout position is passed on with the item id.
        val list = Lists.newArrayList<ShareElementInfo>()
        list.add(ShareElementInfo(holder.getView(R.id.iv_img)))
        val option = XShareElement.buildOptionsBundle(requireActivity()) {
            list
        }
        DetailCollectArtworkFragment.start(baseActivity as AppCompatActivity, item.id, option, holder.layoutPosition)
    }

    private fun refresh() {
        // Resetting to page 1 makes the observer replace the adapter data instead of appending to
        // it.
        currentPage = 1
        mIpfsViewModel.myCollectArtworkList(
            hashMapOf(
                "categoryId" to 0,
                "keywords" to "",
                "pageNum" to currentPage,
                "pageSize" to 1000,
                "status" to listOf(12),
                "type" to "collect"
            )
        )
    }

    private fun loadMore() {
        // The page is incremented before the request, so when the result arrives currentPage is
        // above 1 and the observer appends.
        currentPage++
        mIpfsViewModel.myCollectArtworkList(
            hashMapOf(
                "categoryId" to 0,
                "keywords" to "",
                "pageNum" to currentPage,
                "pageSize" to 1000,
                "status" to listOf(12),
                "type" to "collect"
            )
        )
    }

    override fun initObserver() {
        super.initObserver()
        // Each emission first finishes the refresh or load indicator. Load more stays enabled only
        // for a full page: with pageSize 1000, a page of 1000 entries enables it and 999 disables
        // it.
        mIpfsViewModel.myCollectArtworkList.observe(this, Observer { list->
            mSuperRefreshManager?.finish()
            if (currentPage == 1) {
                if (list != null) {
                    listAdapter?.setNewInstance(list.toMutableList())
                    mSuperRefreshManager?.setEnableLoadMore(list.size >= 1000)
                }
                // The empty view is updated only for page 1, since an appended page cannot empty
                // the list.
                mSuperRefreshManager?.setEmptyVisibility(Lists.isEmpty(list))
            } else {
                if (list != null) {
                    listAdapter?.addData(list.toMutableList())
                    mSuperRefreshManager?.setEnableLoadMore(list.size >= 1000)
                }
            }
        })
    }

    private fun handleBind(holder: BaseViewHolder, item: DigitalCollectionEntry) {
        // The position makes each row's image name unique, for example "imageView:3" for the
        // fourth row, so the transition matches the tapped image.
        ViewCompat.setTransitionName(holder.getView(R.id.iv_img), "imageView:${holder.layoutPosition}")
        val imageView: ImageView = holder.getView(R.id.iv_img)
        context?.let { Glide.with(it).load(item.previewUrl).error(R.mipmap.ic_img_default).into(imageView) }
        holder.setText(R.id.tv_digital_name, item.name)
        holder.setText(R.id.tv_digital_content, item.description)

        holder.getView<TextView>(R.id.tv_cert).onClick {
            // The certificate address is the configured voucherUrl with the item's dctId appended
            // directly.
            val voucherUrl = AppConfig.voucherUrl
            X5WebViewActivity.startWebView(
                requireActivity(),
                voucherUrl + item.dctId,
                "数字藏品凭证")
        }
    }

    companion object {
        fun newInstance(): MineAllDigitalCollectionFragment {
            val bundle = Bundle()
            val fragment = MineAllDigitalCollectionFragment()
            // The arguments bundle carries no values.
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun lazyLoad() {
        refresh()
    }

    override fun onResume() {
        super.onResume()
        // Every resume reloads page 1, which replaces any pages that loadMore appended.
        refresh()
    }
}
