/*
 * Shows a paged list of digital collection entries for one category, with an optional image banner
 * as the list header. initView builds the item adapter and, if the IS_SHOW_BANNER argument is set,
 * the banner, then wires pull-to-refresh and load-more to getData and getBanner. The ViewModel
 * answers through LiveData observed in initObserver: page 1 replaces the list, while later pages
 * are de-duplicated by id and appended. currentPage is the state shared by the listeners, getData
 * and the observer, so a listener must set it before calling getData. Load-more is turned off once
 * a page returns fewer than 20 entries.
 */
package com.lannerio.clouddisk.view.nft

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.transition.Slide
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat

import com.lannerio.apk.utils.FilesUtil
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.App
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.config.AppConfig
import com.lannerio.clouddisk.entity.BannerEntity
import com.lannerio.clouddisk.entity.DigitalCollectionEntry
import com.lannerio.clouddisk.ui.X5RichTextWebViewActivity
import com.lannerio.clouddisk.ui.X5WebViewActivity
import com.lannerio.clouddisk.viewmodel.NFTViewModel
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseLazyListFragment
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.ext.loadUrl
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.utils.shareelement.XShareElement
import com.lannerio.framework.core.utils.shareelement.transition.ShareElementInfo
import com.youth.banner.Banner
import com.youth.banner.indicator.RoundLinesIndicator
import com.youth.banner.transformer.AlphaPageTransformer
import com.youth.banner.util.BannerUtils

class NFTListFragment : BaseLazyListFragment() {
    /*------------------------------ ViewModel ----------------------------*/
    @BindViewModel(isRegisterError = true, isSingle = true)
    lateinit var mViewModel: NFTViewModel
    /*---------------------------------------------------------------------*/

    //商品的适配器
    var mAdapter: KotlinAdapter<DigitalCollectionEntry>? = null

    /**
     * Starts empty and is filled by the bannerListLiveData observer; it stays null when no banner
     * is shown, so that observer then does nothing.
     */
    var mBannerAdapter: ImageBannerAdapter? = null//banner载体

    //banner
    var mBanner: Banner<BannerEntity, ImageBannerAdapter>? = null

    companion object {
        /**
         * The id is stored under KEY_ID and later sent as categoryId by getData; isShowBanner
         * decides both whether the banner header is built and whether each refresh also requests
         * banners.
         */
        fun newInstance(id: Int, isShowBanner: Boolean = false): NFTListFragment {
            val args = Bundle()
            args.putInt("KEY_ID", id)
            args.putBoolean("IS_SHOW_BANNER", isShowBanner)
            val fragment = NFTListFragment()
            fragment.arguments = args
            return fragment
        }
    }


    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mHasTitle = false
    }

    override fun initView(view: View) { //初始化view
        super.initView(view)
        XShareElement.enableContentTransition(App.getContext() as Application?)

        //设置过渡动画
        XShareElement.setExitTransition(requireActivity(), Slide(Gravity.LEFT))





        // All list setup sits inside this block, so if mSuperRefreshManager is null no adapter,
        // listener or first load is created.
        mSuperRefreshManager?.let { mSuperRefreshManager ->
            mAdapter = KotlinAdapter.Builder<DigitalCollectionEntry>(R.layout.item_nft_list_layout)
                .addBindView { holder, item ->
                    ViewCompat.setTransitionName(
                        holder.getView(R.id.imageView),
                        "imageView:" + holder.layoutPosition
                    )
                    holder.getView<ImageView>(R.id.imageView).loadUrl(item.previewUrl)
                    val ivAvator = holder.getView<ImageView>(R.id.ivAvator)
                    ivAvator.loadUrl(
                        item.authorAvatarUrl,
                        error = R.mipmap.defaultavator
                    )
                    // The author's id and the owner's username are passed as they are, so either
                    // may be null when it reaches NFTOtherListFragment.start.
                    ivAvator.onClick {
                        (baseActivity as AppCompatActivity).let {
                            NFTOtherListFragment.start(
                                it,
                                item.author?.id,
                                item.owner?.username
                            )
                        }
                    }

                    holder.setText(R.id.tvDesc, item.name ?: "")
                    holder.setText(R.id.tvName, item.owner?.username ?: "")
                    holder.setText(
                        R.id.tvMoney,
                        "¥" + item.formatPrice
                    )
                    // cvStatus is hidden only when status is not 8 and stock is not 0; status 8
                    // with stock 5 shows it, and status 3 with stock 0 also shows it.
                    holder.setGone(
                        R.id.cvStatus,
                        item.status != 8 && item.stockNum != 0
                    )
                    holder.setText(
                        R.id.tvNumber,
                        "${item.quantity}${getString(R.string.text_digital_collection_unit)}"
                    )
                    holder.setText(
                        R.id.tvRemainNumber,
                        "${item.stockNum}${getString(R.string.text_digital_collection_unit)}"
                    )

                    //跳转数字藏品证书
                    holder.getView<TextView>(R.id.ivCertificate).onClick {
                        // The voucher URL is AppConfig.voucherUrl with dctId appended directly,
                        // with no separator added here.
                        X5WebViewActivity.startWebView(
                            requireActivity(),
                            "${AppConfig.voucherUrl}${item.dctId}",
                            "数字藏品凭证"
                        )
                    }
                }
                .onItemClick { holder, item ->
                    baseActivity?.let { mBaseActivity ->
                        //共享
                        val syList = Lists.newArrayList<ShareElementInfo>()
                        // The cover image gets the per-position transition name "imageView:N" in
                        // the bind step, so the detail screen can match the shared element for row
                        // N; the same layoutPosition is passed to start.
                        syList.add(ShareElementInfo(holder.getView(R.id.imageView)))
                        val bundle: Bundle? =
                            XShareElement.buildOptionsBundle(mBaseActivity as Activity) { syList }
                        DetailGoodsNFTFragment.start(
                            mBaseActivity as AppCompatActivity,
                            item.id,
                            bundle,
                            holder.layoutPosition
                        )
                    }

                }
                .create()

            //处理定制头部--添加banner
            if (arguments != null && requireArguments().getBoolean("IS_SHOW_BANNER")) {

                // The recyclerView is given as parent only for layout params, with attach set to
                // false; the view is attached later through addHeaderView.
                val view = LayoutInflater.from(context)
                    .inflate(
                        R.layout.view_bbs_banner_layout,
                        mSuperRefreshManager?.recyclerView, false
                    )
                mBanner = view.findViewById(R.id.banner)
                mBannerAdapter = ImageBannerAdapter(Lists.newArrayList())
                mBanner!!.setAdapter(mBannerAdapter)
                mBanner!!.addPageTransformer(AlphaPageTransformer())

                val width: Int = 8
                val height: Int = 7

                mBanner!!.setBannerGalleryEffect(width, height)
                mBanner!!.setIndicator(RoundLinesIndicator(mBanner!!.context))
                // 设置指示器的宽度
                mBanner!!.setIndicatorSelectedWidth(BannerUtils.dp2px(14f))
                // Clicks dispatch on data.type: 2 opens content in the in-app web view, 3 in the
                // external browser, 4 in the rich-text web view, and 5 opens the detail by dctId
                // with an empty Bundle, so no shared element; any other type does nothing.
                mBanner!!.setOnBannerListener {data,position->
                    when(data.type){
                        2->{
                            X5WebViewActivity.startWebView(
                                requireActivity(),
                                data.content.toString(),
                                data.title?:"",
                                )

                        }
                        3->FilesUtil.openBrowser(requireContext(),data.content.toString())
                        4->{
                            X5RichTextWebViewActivity.startWebView(
                                requireActivity(),
                                data.content.toString(),
                                data.title?:"",
                            )
                        }

                        5->{
                            DetailGoodsNFTFragment.start(
                                baseActivity as AppCompatActivity,
                                data.dctId,
                                Bundle(),
                                position
                            )
                        }
                    }

                }
                // The header is added once, here in initView, so refreshes only swap banner data
                // and never add a second header.
                mAdapter!!.addHeaderView(view)
            }



            mSuperRefreshManager.setAdapter(mAdapter)
            // Resetting currentPage to 1 before getData makes the observer replace the list
            // instead of appending to it.
            mSuperRefreshManager.setOnRefreshListener {
                currentPage = 1
                getData()
                if (arguments?.getBoolean("IS_SHOW_BANNER", false) == true) {
                    getBanner()
                }
            }
            // currentPage is raised before the request so the observer sees a page above 1 and
            // goes down the de-duplicating append path.
            mSuperRefreshManager.setOnLoadMoreListener {
                ++currentPage
                getData()
            }
            mSuperRefreshManager.setEnableRefresh(true)
            // This fires the refresh listener above, which makes the first request for page 1.
            mSuperRefreshManager.autoRefresh()
        }
    }

    /**
     * categoryId falls back to 0 without arguments; pageSize 20 matches the threshold the observer
     * uses to decide whether load-more stays enabled.
     */
    fun getData() {//分类商品列表
        mViewModel.productList(
            params = hashMapOf(
                "categoryId" to (arguments?.getInt("KEY_ID") ?: 0),
                "pageNum" to currentPage,
                "pageSize" to 20
            )
        )
    }

    /**
     * The banner request always sends the fixed pair device=app and module=hot.
     */
    fun getBanner() {//获取banner
        mViewModel.bannerList(
            params = hashMapOf(
                "device" to "app",
                "module" to "hot",
            )
        )
    }

    override fun initObserver() {
        super.initObserver()
        mViewModel.productListLiveData.observe(this) {
            hasLoaded = true
            mSuperRefreshManager?.finish()
            // For example, a page of 20 leaves load-more enabled, a page of 13 disables it, and a
            // null result counts as 0, so it also disables load-more and on page 1 shows the empty
            // view.
            if (currentPage == 1) {
                mAdapter?.setNewInstance(it?.toMutableList())
                mSuperRefreshManager?.setEmptyVisibility(Lists.isEmpty(it))
            } else {
                it?.let { item -> this.duplicateRemovalData(item) }
            }
            //返回数量不足一页时不再提供加载更多
            mSuperRefreshManager?.setEnableLoadMore((it?.size ?: 0) >= 20)
        }

        mViewModel.bannerListLiveData.observe(this) {
            it?.let {
                // Each banner response replaces the banner's whole data set; a null response
                // leaves the current banners in place.
                mBannerAdapter?.setDatas(it.toMutableList())
            }
        }
    }

    /**
     * 去重
     */
    fun duplicateRemovalData(item: List<DigitalCollectionEntry>?) {
        //数据去重
        item?.let { function21List: List<DigitalCollectionEntry> ->
            val allDatas = mutableListOf<DigitalCollectionEntry>()
            // Each incoming entry is kept only if its id is absent from the adapter's current
            // data, and the id list is rebuilt for each entry. With adapter ids 1, 2, 3 and
            // incoming 3, 4, only 4 is kept. Ids repeated inside the same incoming batch are not
            // compared with each other.
            for (entity: DigitalCollectionEntry in function21List) {
                if (mAdapter != null && !mAdapter!!.data.map { it.id }
                        .contains(entity.id)
                ) {
                    allDatas.add(entity)
                }
            }
            // The kept entries are appended in one call; if every entry was a duplicate, an empty
            // list is added.
            mAdapter?.addData(allDatas)
        }
    }


    /**
     * A lazy load triggers the same refresh path, which reloads from page 1 and, if enabled,
     * refetches the banners.
     */
    override fun lazyLoad() {
        mSuperRefreshManager?.autoRefresh()
    }
}
