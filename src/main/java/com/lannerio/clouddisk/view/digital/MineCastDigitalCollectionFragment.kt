/*
 * Shows the user's cast digital collection entries in a refreshable list, loaded through
 * IpfsViewModel with one row per entry. refresh and loadMore set currentPage and then request a
 * page of 1000. The observer on myBuildArtworkList reads currentPage to decide whether to replace
 * the rows or append to them, so currentPage must be set before each request. Each row's button
 * and certificate link are set from the entry's status. Tapping a row opens the detail screen with
 * the row image as a shared element, and a refresh runs on lazy load, from initView's autoRefresh,
 * and on every resume.
 */
package com.lannerio.clouddisk.view.digital

import android.app.Application
import android.os.Bundle
import android.transition.Slide
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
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
import com.lannerio.clouddisk.ui.X5WebViewActivity
import com.lannerio.clouddisk.view.nft.DetailBuildArtworkFragment
import com.lannerio.clouddisk.viewmodel.IpfsViewModel
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseLazyListFragment
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.visibility
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.framework.core.utils.LogUtils
import com.lannerio.framework.core.utils.shareelement.XShareElement
import com.lannerio.framework.core.utils.shareelement.transition.ShareElementInfo

/**
 * @Describe 我的-数字藏品-已铸造
 */
class MineCastDigitalCollectionFragment : BaseLazyListFragment() {

    //ipfs相关
    @BindViewModel
    lateinit var mIpfsViewModel: IpfsViewModel

    /**
     * Stays null until initView builds it, and the observer reaches it only through ?., so a
     * result that arrives earlier updates no rows.
     */
    var listAdapter: BaseQuickAdapter<DigitalCollectionEntry, BaseViewHolder>? = null

    companion object {
        /**
         * 获得实例
         */
        fun newInstance(): MineCastDigitalCollectionFragment {
            // Takes no parameters, so the arguments bundle is always empty.
            val args = Bundle()
            val fragment = MineCastDigitalCollectionFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_mine_cast_digital_collection_layout
        // The layout supplies its own list, so the base title bar is turned off.
        ba.mHasTitle = false
    }

    override fun initView(view: View) {
        super.initView(view)
        // Shared-element transitions are set up before any row can be tapped, and the list slides
        // out to the left while the image carries over to the detail screen.
        XShareElement.enableContentTransition(App.context as Application)
        XShareElement.setExitTransition(requireActivity(), Slide(Gravity.LEFT))

        listAdapter = KotlinAdapter.Builder<DigitalCollectionEntry>(R.layout.item_mine_cast_digital_collection)
            .addBindView { holder: BaseViewHolder, item: DigitalCollectionEntry -> handleBind(holder, item) }
            .onItemClick { holder: BaseViewHolder, item: DigitalCollectionEntry -> onItemClick(holder, item) }
            .create()

        mSuperRefreshManager?.apply {
            setAdapter(listAdapter)
            setEnableRefresh(true)
            // Load more starts off, and the observer enables it only after a page comes back full.
            setEnableLoadMore(false)

            val layoutManager = LinearLayoutManager(requireContext())
            recyclerView.layoutManager = layoutManager
            recyclerView.adapter = listAdapter

            setOnRefreshListener { refresh() }
            setOnLoadMoreListener { loadMore() }

            // Starts the first load through the refresh listener set just above.
            autoRefresh()
        }
    }

    private fun onItemClick(holder: BaseViewHolder, item: DigitalCollectionEntry) {
        // Only the row image is shared, and it is linked by the "imageView:<position>" transition
        // name that handleBind gives it.
        val shareElementGroups: MutableList<ShareElementInfo> = Lists.newArrayList()
        shareElementGroups.add(ShareElementInfo(holder.getView<View>(R.id.iv_img)))
        val bundle: Bundle? = XShareElement.buildOptionsBundle(requireActivity()) { shareElementGroups }
        // Passes the entry id, the transition options, the row's layout position and the whole
        // entry.
        DetailBuildArtworkFragment.start(this.baseActivity as AppCompatActivity, item.id,
            bundle,
            holder.layoutPosition,item)
    }

    /**
     * 刷新
     */
    private fun refresh() {
        //请求数据第一个页数
        currentPage = 1
        // currentPage 1 tells the observer to replace the rows, and a size of 1000 means one page
        // usually holds every entry.
        mIpfsViewModel.myBuildArtworkList(HashMap<String, Any>().apply {
            this["pageNum"] = currentPage
            this["pageSize"] = 1000
        })
    }

    /**
     * 加载更多
     */
    private fun loadMore() {
        //请求数据下页页数
        currentPage = currentPage + 1
        // The page number is raised before the request, so the observer sees a value above 1 and
        // appends the rows; after a full first page, this asks for pageNum 2.
        mIpfsViewModel.myBuildArtworkList(HashMap<String, Any>().apply {
            this["pageNum"] = currentPage
            this["pageSize"] = 1000
        })
    }

    override fun initObserver() {
        super.initObserver()
        mIpfsViewModel.myBuildArtworkList.observe(this) {
            mSuperRefreshManager?.finish()
            // The branch uses currentPage as it is when the result arrives.
            when (currentPage) {
                1 -> {
                    if (it != null) {
                        listAdapter?.setNewInstance(it.toMutableList())
                        // Load more stays on only for a full page: 1000 entries enable it, 999
                        // disable it.
                        mSuperRefreshManager?.setEnableLoadMore(it.size >= 1000)
                    }
                    // When the result is null the old rows stay, but the empty view still follows
                    // Lists.isEmpty on the result.
                    mSuperRefreshManager?.setEmptyVisibility(Lists.isEmpty(it))
                }
                else -> {
                    // Appended pages never change the empty view.
                    if (it != null) {
                        listAdapter?.addData(it.toMutableList())
                        mSuperRefreshManager?.setEnableLoadMore(it.size >= 1000)
                    }
                }
            }
        }
    }

    /**
     * 处理item绑定
     *
     * @param holder
     * @param item
     */
    private fun handleBind(holder: BaseViewHolder, item: DigitalCollectionEntry) {
        // The name uses the row's layout position, the same position that onItemClick passes on,
        // so each visible row has its own name.
        ViewCompat.setTransitionName(
            holder.getView<View>(R.id.iv_img),
            "imageView:${holder.layoutPosition}"
        )

        var button = holder.getView<Button>(R.id.btn_publish)
        var tvCert = holder.getView<TextView>(R.id.tv_cert)
        // The certificate link is shown again on every bind because rows are reused, and the two
        // casting statuses below hide it; a tap opens voucherUrl with the entry's dctId appended.
        var tv_cert = tvCert.apply {
            visibility(true)
            onClick {
                var url = AppConfig.voucherUrl
                X5WebViewActivity.startWebView(requireActivity(),
                    url+item.dctId, "数字藏品凭证")
            }
        }
        button.apply {
            // Gives the button an empty click action by default, so only a wait-publish entry with
            // stock gets a real one below.
            onClick {  }
        }
        // Status picks the button's label and style; waiting-to-cast and casting share the same
        // gray look.
        when(item.status){
            CommonKey.DIGITAL_COLLECTION_CAST_TYPE_WAIT_CASTING -> {
                button.text = getString(R.string.text_digital_collection_type_casting)
                button.setBackgroundResource(R.drawable.shape_corner_25dp_white_with_gray_border)
                button.setTextColor(resources.getColor(R.color.color_666666))
                tv_cert.visibility(false)
            }
            CommonKey.DIGITAL_COLLECTION_CAST_TYPE_CASTING -> {
                button.text = getString(R.string.text_digital_collection_type_casting)
                button.setBackgroundResource(R.drawable.shape_corner_25dp_white_with_gray_border)
                button.setTextColor(resources.getColor(R.color.color_666666))
                tv_cert.visibility(false)
            }
            CommonKey.DIGITAL_COLLECTION_CAST_TYPE_WAIT_PUBLISH -> {
                // With stock above 0 the button opens PublishDigitalCollectionFragment and passes
                // the entry under "KEY_DATA"; with 0 stock it shows a gray label and does nothing.
                if (item.stockNum > 0) {
                    button.text = getString(R.string.text_digital_collection_type_wait_publish)
                    button.setBackgroundResource(R.drawable.shape_main_bottom_tab_bg)
                    button.setTextColor(resources.getColor(R.color.white))
                    button.apply {
                        onClick {
                            IntentBuilder.Builder()
                                .putExtra("KEY_DATA", item)
                                .startParentActivity(this@MineCastDigitalCollectionFragment,
                                    PublishDigitalCollectionFragment::class.java)
                        }
                    }
                }else{
                    button.text = getString(R.string.text_digital_collection_type_publish)
                    button.setBackgroundResource(R.drawable.shape_corner_25dp_white_with_gray_border)
                    button.setTextColor(resources.getColor(R.color.color_666666))
                }
            }
            else -> {
                // Any status not matched above gets the generic label and gray style, and the
                // certificate link stays visible.
                button.text = getString(R.string.text_digital_collection_type_other)
                button.setBackgroundResource(R.drawable.shape_corner_25dp_white_with_gray_border)
                button.setTextColor(resources.getColor(R.color.color_666666))
            }
        }
        val imageView = holder.getView<ImageView>(R.id.iv_img)
        // Loading is skipped when the fragment has no context, and a failed load shows the default
        // image.
        context?.let {
            Glide
                .with(it)
                .load(item.previewUrl)
                .error(R.mipmap.ic_img_default)
                .into(imageView)
        }
        holder.setText(R.id.tv_digital_name,item.name)
        holder.setText(R.id.tv_digital_content,item.description)
        LogUtils.debug(item.toString())
    }

    /**
     * The first lazy load uses the same page-1 request as a pull-to-refresh.
     */
    override fun lazyLoad() {
        this.refresh()
    }

    override fun onResume() {
        // Reloads page 1 every time the screen returns, for example after the publish screen
        // closes, so the statuses and stock shown are up to date.
        super.onResume()
        //请求数据第一个页数
        refresh()
    }
}
