/*
 * Shows another user's digital collection entries in a two-column grid with pull-to-refresh and
 * paging; it is opened through start, which passes the user id and name as extras. initView builds
 * the adapter and the refresh listeners, then triggers autoRefresh. Each refresh or load-more sets
 * currentPage and calls getData, which asks NFTViewModel for a page of 20 entries. The observer in
 * initObserver handles the result: page 1 replaces the list, later pages are appended without
 * repeated ids, and load-more stays enabled only after a full page.
 */
package com.lannerio.clouddisk.view.nft

import android.app.Activity
import android.app.Application
import android.transition.Slide
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.App
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.config.AppConfig
import com.lannerio.clouddisk.entity.DigitalCollectionEntry
import com.lannerio.clouddisk.ui.X5WebViewActivity
import com.lannerio.clouddisk.viewmodel.NFTViewModel
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseLazyListFragment
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.ext.dp2px
import com.lannerio.framework.core.ext.loadUrl
import com.lannerio.framework.core.ext.setMargins
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.framework.core.utils.shareelement.XShareElement
import com.lannerio.framework.core.utils.shareelement.transition.ShareElementInfo

class NFTOtherListFragment : BaseLazyListFragment() {
    @BindViewModel
    lateinit var mViewModel :NFTViewModel
    /**
     * Created in initView, so before then the observer and duplicateRemovalData leave the list
     * untouched through the safe calls.
     */
    var mAdapter: KotlinAdapter<DigitalCollectionEntry>? = null
    companion object {
        /**
         * Either extra may be null: userName becomes the title, and userId is sent with every page
         * request.
         */
        fun start(activity: AppCompatActivity, userId: String?, userName: String?) {
            IntentBuilder.Builder()
                .putExtra("userId", userId)
                .putExtra("userName", userName)
                .startParentActivity(activity, NFTOtherListFragment::class.java)
        }
    }
    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mTitleText = intent.getStringExtra("userName")?:""
    }

    override fun initObserver() {
        super.initObserver()
        mViewModel.productListLiveData.observe(this,{
            mSuperRefreshManager?.finish()
            // The listeners set currentPage before calling getData, so this check separates a
            // refresh response (replace and update the empty view) from a load-more response
            // (append).
            if(currentPage==1){
                mAdapter?.setNewInstance(it?.toMutableList())
                mSuperRefreshManager?.setEmptyVisibility(Lists.isEmpty(it))
            }else{
                it?.let { it1 -> duplicateRemovalData(it1) }
            }
            // Tied to the pageSize of 20 in getData. For example, a page of 20 keeps load-more on
            // and a page of 13 turns it off; a null result counts as 0. Change both values
            // together.
            mSuperRefreshManager?.setEnableLoadMore((it?.size ?: 0)>=20)
        })
    }

    /**
     * The first load comes from autoRefresh in initView instead.
     */
    override fun lazyLoad() {

    }

    override fun initView(view: View) {
        super.initView(view)
        XShareElement.enableContentTransition(App.context as Application?)
        XShareElement.setExitTransition(baseActivity as Activity?,
            Slide(Gravity.LEFT))
        mSuperRefreshManager?.let {
            it.getRecyclerView().setMargins(12.dp2px(), 12.dp2px(), 0, 0)
            it.setLayoutManager(GridLayoutManager(requireContext(),2))
            mAdapter = KotlinAdapter.Builder<DigitalCollectionEntry>(R.layout.item_nft_grid_layout)
                .addBindView { baseViewHolder: BaseViewHolder, digitalCollectionEntry: DigitalCollectionEntry ->
                    ViewCompat.setTransitionName(baseViewHolder.getView(R.id.imageView),"imageView:${baseViewHolder.layoutPosition}")
                    baseViewHolder.getView<ImageView>(R.id.imageView).loadUrl(digitalCollectionEntry.previewUrl)
                    baseViewHolder.getView<ImageView>(R.id.ivAvator).loadUrl(digitalCollectionEntry.authorAvatarUrl,
                        placeholder = R.mipmap.defaultavator)
                    baseViewHolder.setText(R.id.tvDesc,digitalCollectionEntry.name?:"")
                    baseViewHolder.setText(R.id.tvName,digitalCollectionEntry.owner?.username ?:"")
                    baseViewHolder.setText(R.id.tvMoney,"¥${digitalCollectionEntry.formatPrice}")
                    // The status badge is shown only when status equals 8.
                    baseViewHolder.setGone(R.id.cvStatus,digitalCollectionEntry.status !=8)
                    baseViewHolder.getView<View>(R.id.ivCertificate).onClick {
                        // dctId is appended directly to voucherUrl.
                        X5WebViewActivity.startWebView(requireActivity(),AppConfig.voucherUrl+digitalCollectionEntry.dctId,"数字藏品凭证")
                    }
                }.onItemClick { baseViewHolder, digitalCollectionEntry ->
                    baseActivity?.let { it1 ->
                        var list = Lists.newArrayList<ShareElementInfo>()
                        // Only the tapped image takes part in the shared-element transition.
                        list.add(ShareElementInfo(baseViewHolder.getView(R.id.imageView)))
                        val option = XShareElement.buildOptionsBundle(it1) {
                            list
                        }
                        DetailGoodsNFTFragment.start(it1 as AppCompatActivity,
                            digitalCollectionEntry.id,option,baseViewHolder.layoutPosition)
                    }
                }.create()
            it.setAdapter(mAdapter)
            it.setOnRefreshListener {
                // Resetting to 1 makes the observer replace the list instead of appending to it.
                currentPage=1
                getData()
            }
            it.setOnLoadMoreListener {
                // The page is advanced before the request, so a failed load still leaves
                // currentPage moved on.
                currentPage+=1
                getData()
            }
            it.setEnableRefresh(true)
            it.autoRefresh()

        }
    }
    // Appends only entries whose id is not already shown; nothing is added while the adapter or its data is missing.
    fun duplicateRemovalData(item: List<DigitalCollectionEntry>?) {
        if (item != null) {
            // Only ids already in the adapter are filtered out; repeats within the incoming page
            // itself are all kept.
            val add = item.filter {
                (!(mAdapter?.data?.map { it.id }?.contains(it.id)?:true))
            }
            mAdapter?.addData(add)
        }
    }
    fun getData(){
        mViewModel.productList(hashMapOf("pageNum" to currentPage,"pageSize" to 20,"userId" to intent.getStringExtra("userId")))
    }
}
