/*
 * Shows the current user's created digital collections as a refreshable list and lets each row
 * start publishing, cancel publishing or open a detail view. refresh and loadMore set currentPage
 * and ask IpfsViewModel.myProductList for a page of up to 1000 items. The observer in initObserver
 * then replaces the list when currentPage is 1 and appends to it otherwise. Pull-to-refresh,
 * lazyLoad, onResume, NftPublishSuccessEvent and a successful cancel-publish all reload page 1.
 * Tapping a row opens DetailGoodsNFTFragment, animating the row image as a shared element.
 */
package com.lannerio.clouddisk.view.digital

import android.app.Application
import android.os.Bundle
import android.os.Parcelable
import android.transition.Slide
import android.view.Gravity
import android.view.View
import android.widget.Button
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
import com.lannerio.clouddisk.common.CommonKey
import com.lannerio.clouddisk.config.AppConfig
import com.lannerio.clouddisk.entity.DigitalCollectionEntry
import com.lannerio.clouddisk.event.NftPublishSuccessEvent
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.clouddisk.ui.X5WebViewActivity
import com.lannerio.clouddisk.view.nft.DetailGoodsNFTFragment
import com.lannerio.clouddisk.viewmodel.IpfsViewModel
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseLazyListFragment
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.visibility
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.framework.core.utils.shareelement.XShareElement
import com.lannerio.framework.core.utils.shareelement.transition.ShareElementInfo
import org.greenrobot.eventbus.Subscribe

class MineCreateDigitalCollectionFragment : BaseLazyListFragment() {


    @BindViewModel
    lateinit var mIpfsViewModel: IpfsViewModel

    /**
     * Stays null until initView runs, and every use goes through ?., so earlier calls do nothing.
     */
    var listAdapter: BaseQuickAdapter<DigitalCollectionEntry, BaseViewHolder>? = null

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)

        ba.apply {
            mContentLayoutId = R.layout.fragment_mine_create_digital_collection_layout
            mHasTitle = false
        }
    }

    override fun initView(view: View) {
        super.initView(view)

        // The content transitions and the Slide exit transition are set on the host activity,
        // because onItemClick builds its shared-element options from that activity.
        XShareElement.enableContentTransition(App.getContext() as Application?)

        XShareElement.setExitTransition(requireActivity(), Slide(Gravity.LEFT))

        // Binding and row clicks are handed to handleBind and onItemClick, so each recycled row is
        // filled from scratch.
        listAdapter = KotlinAdapter.Builder<DigitalCollectionEntry>(R.layout.item_mine_create_digital_collection)
            .addBindView { holder, item ->
                handleBind(holder, item)
            }.onItemClick { holder, item ->
                onItemClick(holder, item)
            }.create()

        mSuperRefreshManager?.apply {

            setAdapter(listAdapter)

            setEnableRefresh(true)

            // Load-more starts off; the observer turns it on only after a full page of 1000 comes
            // back.
            setEnableLoadMore(false)


            val manager = LinearLayoutManager(requireContext())

            // The layout manager and adapter are set on the RecyclerView itself as well as through
            // setAdapter.
            recyclerView.let {
                it.layoutManager = manager
                it.adapter = listAdapter
            }

            setOnRefreshListener { refresh() }

            setOnLoadMoreListener { loadMore() }

            autoRefresh()
        }


    }

    /**
     * The image named "imageView:<position>" in handleBind is the shared element, and the same
     * layoutPosition is passed to the detail screen so the two ends can match.
     */
    private fun onItemClick(holder: BaseViewHolder, item: DigitalCollectionEntry) {
        // 必须使用activity的
        var list: ArrayList<ShareElementInfo> = Lists.newArrayList()
        list.add(ShareElementInfo(holder.getView(R.id.iv_img)))
        val optionsBundle =
            XShareElement.buildOptionsBundle(requireActivity()) { list }
        DetailGoodsNFTFragment.start(baseActivity as AppCompatActivity, item.id, optionsBundle, holder.layoutPosition, fromType = 1)
    }

    // 下拉刷新回调
    private fun refresh() {
        // Resetting to 1 before the request is what makes the observer replace the list instead of
        // appending to it.
        currentPage = 1
        mIpfsViewModel.myProductList(hashMapOf("categoryId" to 0, "keywords" to "", "pageNum" to currentPage, "pageSize" to 1000))
    }

    // 加载更多回调
    private fun loadMore() {
        // Incremented before the request, so the observer treats the reply as a later page and
        // appends it.
        currentPage++
        mIpfsViewModel.myProductList(hashMapOf("categoryId" to 0, "keywords" to "", "pageNum" to currentPage, "pageSize" to 1000))
    }

    override fun initObserver() {
        super.initObserver()
        // finish() ends the refresh or load-more indicator on every reply. On page 1, 1000 items
        // turn load-more on and 999 turn it off. The empty view follows Lists.isEmpty(it), which
        // is called even when it is null. On later pages a null reply leaves the list and the
        // load-more flag unchanged.
        mIpfsViewModel.myProductList.observe(this, Observer {
            mSuperRefreshManager?.finish()
            if (currentPage == 1) {
                it?.let {
                    listAdapter?.setNewInstance(it.toMutableList())
                    mSuperRefreshManager?.setEnableLoadMore(it.size >= 1000)
                }
                mSuperRefreshManager?.setEmptyVisibility(Lists.isEmpty(it))
            } else it?.let {
                listAdapter?.addData(it.toMutableList())
                mSuperRefreshManager?.setEnableLoadMore(it.size >= 1000)
            }
        })
        // After a cancel succeeds, page 1 is reloaded so the row's button reflects the new status.
        mIpfsViewModel.cancelPublishSuccess.observe(this) {
            showToast(getString(R.string.text_digital_collection_cancel_publish_success))
            refresh()
        }
    }

    private fun handleBind(holder: BaseViewHolder, item: DigitalCollectionEntry) {
        // The position in the name must match the layoutPosition that onItemClick passes to
        // DetailGoodsNFTFragment.
        ViewCompat.setTransitionName(holder.getView(R.id.iv_img), "imageView:${holder.layoutPosition}")
        val preview = holder.getView<ImageView>(R.id.iv_img)
        val btnStatus = holder.getView<Button>(R.id.btn_cancel_publish)
        // Text color and background are reset on every bind because only the published-with-stock
        // branch changes them. Without the reset, a recycled row would keep the white-on-highlight
        // style.
        btnStatus.setTextColor(resources.getColor(R.color.color_666666))
        btnStatus.setBackgroundResource(R.drawable.shape_corner_25dp_white_with_gray_border)
        // The certificate label is shown only while stockNum is above 0.
        holder.getView<TextView>(R.id.tv_cert).visibility(item.stockNum > 0)
        // Each branch sets its own click handler, including an empty one, so a recycled button
        // never keeps the previous item's action. Statuses not listed here clear the text and
        // handler.
        when(item.status) {
            CommonKey.DIGITAL_COLLECTION_PUBLISH_TYPE_WAIT_publish -> { // 待发行
                // For items waiting to be published, a stock of 0 or less shows sold out.
                // Otherwise the button opens PublishDigitalCollectionFragment with the item under
                // "KEY_DATA".
                if (item.stockNum <= 0) {
                    btnStatus.text = getString(R.string.text_digital_collection_sold_out)
                    btnStatus.onClick { }
                } else {
                    btnStatus.text = getString(R.string.text_digital_collection_type_wait_publish)
                    btnStatus.onClick {
                        IntentBuilder.Builder()
                            .putExtra("KEY_DATA", item as Parcelable)
                            .startParentActivity(this@MineCreateDigitalCollectionFragment, PublishDigitalCollectionFragment::class.java)
                    }
                }
            }
            CommonKey.DIGITAL_COLLECTION_PUBLISH_TYPE_WAIT_AUDIT -> { // 待审核
                btnStatus.text = getString(R.string.text_digital_collection_type_wait_audit)
                btnStatus.onClick { }
            }
            CommonKey.DIGITAL_COLLECTION_PUBLISH_TYPE_NOT_PASS -> { // 审核未通过
                btnStatus.text = getString(R.string.text_digital_collection_type_not_pass)
                btnStatus.onClick { }
            }
            CommonKey.DIGITAL_COLLECTION_PUBLISH_TYPE_PUBLISH -> { // 已发行
                // The confirm dialog's first lambda does nothing for text_publish_cancel. The
                // second sends cancelPublishNft with the item's id as productId, and the result
                // returns through cancelPublishSuccess in initObserver.
                if (item.stockNum > 0) {
                    btnStatus.text = getString(R.string.text_digital_collection_cancel_publish)
                    btnStatus.setTextColor(resources.getColor(R.color.white))
                    btnStatus.setBackgroundResource(R.drawable.shape_main_bottom_tab_bg)
                    btnStatus.onClick {
                        DialogUtils.showCancelTipDialog(baseActivity as AppCompatActivity,
                            getString(R.string.text_digital_collection_cancel_publish),
                            getString(R.string.text_digital_collection_cancel_publish_tips),
                            {},
                            R.string.text_publish_cancel, {
                                mIpfsViewModel.cancelPublishNft(hashMapOf("productId" to item.id))
                            },
                            R.string.text_publish_confirm)
                    }
                } else {
                    btnStatus.text = getString(R.string.text_digital_collection_sold_out)
                    btnStatus.onClick { }
                }
            }
            CommonKey.DIGITAL_COLLECTION_PUBLISH_TYPE_OFFLINE -> { // 已下架
                // Offline items also show sold out when stock is 0 or less; either way the button
                // does nothing.
                if (item.stockNum <= 0) {
                    btnStatus.text = getString(R.string.text_digital_collection_sold_out)
                    btnStatus.onClick { }
                } else {
                    btnStatus.text = "已下架"
                    btnStatus.onClick { }
                }
            }
            CommonKey.DIGITAL_COLLECTION_PUBLISH_TYPE_SOLD_OUT -> {
                btnStatus.text = getString(R.string.text_digital_collection_sold_out)
                btnStatus.onClick { }
            }
            else -> {
                btnStatus.text = ""
                btnStatus.onClick { }
            }
        }

        // 图片
        context?.let {
            // Glide loads previewUrl into the row image and falls back to ic_img_default on error.
            // It is skipped when the fragment has no context.
            Glide.with(it)
                .load(item.previewUrl).error(R.mipmap.ic_img_default).into(preview)
        }
        // 标题
        holder.setText(R.id.tv_digital_name, item.name)
        // 价格
        String.format("￥ %s", item.formatPrice).also { holder.setText(R.id.tv_cost_price, it) }
        // 可发行张数
        String.format("%s %s", item.quantity.toString(), getString(R.string.text_digital_collection_unit)).also { holder.setText(R.id.tv_count, it) }
        // 证书
        holder.getView<TextView>(R.id.tv_cert).onClick {
            // The certificate page URL is the voucher base URL with the item's dctId appended
            // directly. The click is rebound on every bind, so it always follows the row's current
            // item.
            X5WebViewActivity.startWebView(requireActivity(), AppConfig.getVoucherUrl() + item.dctId, "数字藏品凭证")
        }
    }

    /**
     * An NftPublishSuccessEvent reloads page 1 so newly published items show their updated status.
     */
    @Subscribe
    fun onMessage(event: NftPublishSuccessEvent) {
        refresh()
    }

    companion object {
        fun newInstance(): MineCreateDigitalCollectionFragment {
            // Arguments are an empty Bundle; nothing is read from them in this class.
            val args = Bundle()
            val fragment = MineCreateDigitalCollectionFragment()
            fragment.setArguments(args)
            return fragment
        }
    }

    /**
     * lazyLoad, onResume and autoRefresh can each ask for page 1 close together. Each reply for
     * page 1 just replaces the list, so repeats are harmless.
     */
    override fun lazyLoad() {
        refresh()
    }

    /**
     * Reloading on every resume keeps statuses current after returning from the publish or detail
     * screens.
     */
    override fun onResume() {
        super.onResume()
        refresh()
    }
}
