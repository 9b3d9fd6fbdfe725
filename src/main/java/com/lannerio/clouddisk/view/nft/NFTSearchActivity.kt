/*
 * Runs a keyword search over digital collection entries, with a search history and a hot list
 * shown before any search. Tapping Search, refresh or load-more sets currentPage and calls
 * search(), which records the term in history and asks NFTViewModel.productList for that page. The
 * productListLiveData observer then replaces or appends grid data depending on currentPage.
 * search() hides the history/hot scroll view and shows the results refresh layout, and clearing
 * the input swaps them back. Both lists open DetailGoodsNFTFragment with a shared-element bundle
 * built from the tapped image.
 */
package com.lannerio.clouddisk.view.nft

import android.app.Application
import android.text.Editable
import android.text.TextUtils
import android.transition.Slide
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nex3z.flowlayout.FlowLayout
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.App
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.config.AppConfig
import com.lannerio.clouddisk.entity.DigitalCollectionEntry
import com.lannerio.clouddisk.interceptor.Preference
import com.lannerio.clouddisk.utils.Utils
import com.lannerio.clouddisk.ui.X5WebViewActivity
import com.lannerio.clouddisk.viewmodel.NFTViewModel
import com.lannerio.clouddisk.widget.XEditText
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseListActivity
import com.lannerio.framework.core.base.BaseUIActivity
import com.lannerio.framework.core.ext.loadUrl
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.visible
import com.lannerio.framework.core.ext.visibility
import com.lannerio.framework.core.utils.IdsUtil
import com.lannerio.framework.core.utils.shareelement.XShareElement
import com.lannerio.framework.core.utils.shareelement.transition.ShareElementInfo

class NFTSearchActivity : BaseListActivity() {

    @BindViewModel
    lateinit var mViewModel: NFTViewModel
    /**
     * Last submitted keyword. Refresh and load-more reuse it rather than rereading the input, so
     * edits made after Search do not change paged results until Search is tapped again.
     */
    var searchPara = ""
    /**
     * Search history kept as one string through Preference under nft_search_key. IdsUtil converts
     * it to and from a list, and assigning an empty string clears it.
     */
    var searchHistory by Preference("nft_search_key", "")

    override fun onInitAttribute(ba: BaseUIActivity.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.activity_nft_search_layout
        ba.mHasTitle = false
    }

    var hotAdapter: KotlinAdapter<DigitalCollectionEntry>? = null
    /**
     * Adapter for the two-column result grid; hotAdapter feeds the hot list inside the search
     * scroll view.
     */
    var mAdapter: KotlinAdapter<DigitalCollectionEntry>? = null
    override fun initView() {
        super.initView()

        XShareElement.enableContentTransition(App.context as Application)
        XShareElement.setExitTransition(this, Slide(Gravity.LEFT))
        mBaseAttribute.mTitleLayoutId.apply {
            findViewById<View>(this)?.visible()
        }
        initHistory()
        findViewById<ImageView>(R.id.ivClearHistory).onClick {
            // initHistory reads the stored value, so it is called after clearing to rebuild the
            // now empty tag area.
            searchHistory = ""
            initHistory()
        }
        findViewById<TextView>(R.id.tvSearch).onClick {
            searchPara = findViewById<XEditText>(R.id.etSearch).textEx
            // The page is reset before search() because search reads currentPage into pageNum, and
            // the observer uses it to choose replacing over appending.
            currentPage = 1
            search()
        }
        // Results stay hidden until the first search, leaving history and hot list in view.
        mSuperRefreshManager?.refreshLayout?.visibility(false)
        findViewById<XEditText>(R.id.etSearch).setOnXTextChangeListener(object : XEditText.OnXTextChangeListener {
            override fun afterTextChanged(s: Editable?) {
                // Only an emptied field switches back to history; typing text leaves the current
                // panel until Search is tapped.
                if (TextUtils.isEmpty(s?.toString())) {
                    mSuperRefreshManager?.refreshLayout?.visibility(false)
                    findViewById<NestedScrollView>(R.id.searchScrollView).visibility(true)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        findViewById<ImageView>(R.id.ivBack).onClick {
            finish()
        }
        val hotRecyclerView = findViewById<RecyclerView>(R.id.hotRecyclerView)
        hotAdapter = KotlinAdapter.Builder<DigitalCollectionEntry>(R.layout.item_nft_search_hot_layout)
            .addBindView { viewHolder, it ->
                viewHolder.setText(R.id.textView, it.name)
                // A null searchNum is displayed as 1.
                viewHolder.setText(R.id.tvHotNumber, (it.searchNum ?: 1).toString())
                viewHolder.getView<ImageView>(R.id.imageView).loadUrl(it.previewUrl)
                ViewCompat.setTransitionName(
                    viewHolder.getView<View>(R.id.imageView),
                    "imageView:${viewHolder.layoutPosition}" + 2 * 1000
                )
            }
            .onItemClick { viewHolder, it ->
                val shareElementInfos = Lists.newArrayList<ShareElementInfo>()
                shareElementInfos.add(ShareElementInfo(viewHolder.getView(R.id.imageView)))
                // Hot items are offset by 2000 to keep their positions apart from the result grid
                DetailGoodsNFTFragment.start(
                    this@NFTSearchActivity,
                    it.id,
                    XShareElement.buildOptionsBundle(this@NFTSearchActivity) {
                        shareElementInfos
                    },
                    viewHolder.layoutPosition + 2 * 1000,
                    null,
                    0
                )
            }
            .create()
        hotRecyclerView.adapter = hotAdapter
        hotRecyclerView.layoutManager = LinearLayoutManager(this)

        mSuperRefreshManager?.apply {
            layoutManager = GridLayoutManager(this@NFTSearchActivity, 2)
            mAdapter = KotlinAdapter.Builder<DigitalCollectionEntry>(R.layout.item_nft_grid_layout)
                .addBindView { viewHolder, entry ->
                    ViewCompat.setTransitionName(
                        viewHolder.getView<View>(R.id.imageView),
                        "imageView:${viewHolder.layoutPosition}"
                    )
                    viewHolder.getView<ImageView>(R.id.imageView).loadUrl(entry.previewUrl)
                    viewHolder.getView<ImageView>(R.id.ivAvator).loadUrl(
                        entry.authorAvatarUrl,
                        error = R.mipmap.defaultavator
                    )
                    viewHolder.setText(R.id.tvDesc, entry.name ?: "")
                    viewHolder.setText(R.id.tvName, entry.author?.username ?: "")
                    viewHolder.setText(R.id.tvMoney, "¥" + entry.formatPrice)
                    viewHolder.setText(R.id.tvNumber, entry.quantity.toString() + "份")
                    // cvStatus is shown only when status is exactly 8 and hidden for every other
                    // value.
                    viewHolder.setGone(R.id.cvStatus, entry.status != 8)
                    // The listener is reassigned on each bind so a recycled holder opens the
                    // voucher of the entry it currently shows.
                    viewHolder.getView<View>(R.id.ivCertificate).onClick {
                        X5WebViewActivity.startWebView(
                            this@NFTSearchActivity,
                            AppConfig.voucherUrl + entry.dctId,
                            "数字藏品凭证"
                        )
                    }
                }
                .onItemClick { viewHolder, it ->
                    mViewModel.hotSearchAdd(hashMapOf("id"  to it.id))
                    val shareElementInfos = Lists.newArrayList<ShareElementInfo>()
                    shareElementInfos.add(ShareElementInfo(viewHolder.getView(R.id.imageView)))
                    DetailGoodsNFTFragment.start(
                        this@NFTSearchActivity,
                        it.id,
                        XShareElement.buildOptionsBundle(this@NFTSearchActivity) {
                            shareElementInfos
                        },
                        viewHolder.layoutPosition,
                        null,
                        0
                    )
                }.create()
            adapter = mAdapter
            setEmptyString("没有搜索结果")
            // Refresh restarts at page 1 and load-more advances one page, both with the same
            // searchPara.
            setOnRefreshListener {
                currentPage = 1
                search()
            }
            setOnLoadMoreListener {
                currentPage += 1
                search()
            }
        }
        // The hot list is requested once, with empty parameters; its observer replaces the hot
        // adapter's data.
        mViewModel.nftSearchHotTop(hashMapOf())
    }

    override fun initObserver() {
        super.initObserver()
        with(mViewModel) {
            productListLiveData.observe(this@NFTSearchActivity) {
                // Ends the refresh or load-more animation on every emission, including empty ones.
                mSuperRefreshManager?.finish()
                // Example: a page-1 result replaces the grid and toggles the empty text; a page-2
                // result of 20 entries, 3 of them already shown, appends the other 17.
                if (currentPage == 1) {
                    mAdapter?.setNewInstance(it?.toMutableList())
                    mSuperRefreshManager?.setEmptyVisibility(Lists.isEmpty(it))
                } else {
                    it?.let {
                        duplicateRemovalData(it)
                    }
                }
                // Load-more stays enabled only while the latest page is non-empty; a null or empty
                // page stops it, but a page made only of duplicates does not.
                mSuperRefreshManager?.setEnableLoadMore(Lists.isNotEmpty(it))
            }
            nftSearchHotTopLiveData.observe(this@NFTSearchActivity){
                hotAdapter?.setNewInstance(it?.toMutableList())
            }
        }
    }

    // Appends only the entries whose id is not already shown
    fun duplicateRemovalData(item: List<DigitalCollectionEntry>?) {
        // For each incoming entry the id list of current data is rebuilt and checked. The == false
        // test also drops every entry when the adapter or its data is null, because the chain then
        // yields null.
        item?.filter {
            mAdapter?.data?.map { it.id }?.contains(it.id) == false
        }?.let {
            mAdapter?.addData(it)
        }
    }


    /**
     * Requests the page first, then updates history and redraws the tags.
     */
    private fun search() {
        search(searchPara)
        var history = searchHistory
        // A term is added only when history lacks it. It goes to index 0, so newest comes first:
        // [a, b] plus "c" gives [c, a, b], while searching "b" leaves the order unchanged.
        searchPara?.takeIf {
            IdsUtil.getList(history).contains(it).not()
        }?.let {
            var list: MutableList<String?> = IdsUtil.getList(history)
            list.add(0, this@NFTSearchActivity.searchPara)
            searchHistory = IdsUtil.toString(list)
        }

        initHistory()
    }

    /**
     * Page size is fixed at 20; pageNum comes from currentPage set by the caller.
     */
    private fun search(key: String) {
        mViewModel.productList(
            hashMapOf(
                "keywords" to key,
                "pageNum" to currentPage,
                "pageSize" to 20
            )
        )
        mSuperRefreshManager?.refreshLayout?.visibility(true)
        findViewById<NestedScrollView>(R.id.searchScrollView).visibility(false)
    }

    private fun initHistory() {
        val tagHistory = findViewById<FlowLayout>(R.id.tagHistory)
        // Existing tags are removed first so repeated calls do not stack duplicates.
        tagHistory.removeAllViews()
        IdsUtil.getList(searchHistory).forEach {
            tagHistory.addView(
                buildHistoryTab(it)
            )
        }
    }

    /**
     * Builds one single-line history tag ellipsized at the end, with padding given in dp and
     * converted to pixels.
     */
    private fun buildHistoryTab(text: String): TextView {
        val textView = TextView(this)
        textView.text = text
        textView.maxLines = 1
        textView.ellipsize = TextUtils.TruncateAt.END
        textView.setTextColor(resources.getColor(R.color.color_333333, null))
        textView.setBackgroundResource(R.drawable.shape_corner_13_f0f0f0_bg)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        textView.setPadding(
            Utils.dpToPx(this, 27.5f).toInt(),
            Utils.dpToPx(this, 6.5f).toInt(),
            Utils.dpToPx(this, 27.5f).toInt(),
            Utils.dpToPx(this, 6.5f).toInt()
        )
        // Tapping a tag only fills the input; no search runs until Search is tapped.
        textView.setOnClickListener {
            findViewById<XEditText>(R.id.etSearch).setTextEx(
                (it as TextView).text as String)
        }
        return textView
    }
}
