/*
 * Shows a paged list of resource posts for one category, with a search box, sort options, like,
 * collect and report actions, and flow ads placed between pages. Every request goes through
 * bbsList, which builds a parameter map from the filter fields, currentPage and the fragment
 * arguments, then calls the shared BBSViewModel. The view model's LiveData results come back
 * through initObserver, which either replaces the list for page 1 or appends later pages. Item
 * changes arrive either from view model success callbacks or from EventBus events, and each update
 * changes the adapter row in place. Ads build up in fnFlowDataList, and loadAdViews inserts one ad
 * after each full page.
 */
package com.lannerio.clouddisk.view.cloudresources

import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import cn.bingoogolapple.transformerstip.TransformersTip

import com.fn.sdk.api.flow.FnFLowAd
import com.fn.sdk.api.flow.FnFlowAdListener
import com.fn.sdk.api.flow.model.FnFlowData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.BBSEntity
import com.lannerio.clouddisk.entity.CategoryEntity
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.event.BBSCollectByIdEvent
import com.lannerio.clouddisk.event.BBSCollectEvent
import com.lannerio.clouddisk.event.BBSLikeEvent
import com.lannerio.clouddisk.event.BBSShareEvent
import com.lannerio.clouddisk.event.PusblisModeEvent
import com.lannerio.clouddisk.event.RefreshBBSEvent
import com.lannerio.clouddisk.ui.resource.report.ReportDialogFragment
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.clouddisk.utils.MemberVerifier
import com.lannerio.clouddisk.view.cloudresources.adapter.ResAdWrapEntity
import com.lannerio.clouddisk.view.cloudresources.adapter.ResourceADMultiAdapter
import com.lannerio.clouddisk.view.my.setting.BindingPhoneFragment
import com.lannerio.clouddisk.viewmodel.BBSViewModel
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseLazyListFragment
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.ext.afterTextChanged
import com.lannerio.framework.core.ext.dp2px
import com.lannerio.framework.core.ext.getInt
import com.lannerio.framework.core.ext.getString
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.printError
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.throttleLatest
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.kernel.config.GlobalSetting

import kotlinx.android.synthetic.main.fragment_cloud_resource_list_layout.*
import kotlinx.coroutines.Dispatchers

import org.greenrobot.eventbus.Subscribe

class CloudResourcesListFragment : BaseLazyListFragment() {

    /**
     * Sets the list layout and turns off the base fragment's title bar.
     */
    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_cloud_resource_list_layout
        ba.mHasTitle = false
    }

    /**
     * These filter fields are read fresh on every bbsList call. Apart from publishSortType, only
     * whether a sort field is empty matters, not its text.
     */
    var userName: String? = null
    var title: String? = null
    var publishSortType: String? = null
    var likeSortType: String? = null
    var collectSortType: String? = null
    var downloadSortType: String? = null
    var commentSortType: String? = null
    var clickSortType: String? = null
    /**
     * Replaced by PusblisModeEvent and sent unchanged as the publishMode parameter.
     */
    var publishMode: Int = 0
    var category: CategoryEntity? = null

    @BindViewModel(isSingle = true)
    lateinit var mViewModel: BBSViewModel

    override fun initView(view: View) {
        super.initView(view)
        // Reads the category that newInstance stored under KEY_TYPE. If it is null, the request's
        // categoryId is also null.
        category = arguments?.getParcelable("KEY_TYPE")
        // The keyboard's search action restarts at page 1 with the current title and returns true
        // to consume the event. Any other action returns false so the default handling still runs.
        etSearch.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                showProgress()
                currentPage = 1
                bbsList()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }

        ivAdd.onClick {
            val baseFragmentActivity = baseActivity as FragmentActivity
            // Everything below runs inside the block handed to MemberVerifier.process.
            MemberVerifier.process(baseFragmentActivity) {
                val json = GlobalSetting.user
                // The stored user JSON is parsed on every tap. Publishing needs a phone number, so
                // an empty phone shows a tip dialog whose confirm action opens
                // BindingPhoneFragment.
                val user = Gson().fromJson<UserEntity>(json, object : TypeToken<UserEntity>() {}.type)
                if (TextUtils.isEmpty(user.phone)) {
                    DialogUtils.showTipDialog(
                        baseActivity as FragmentActivity, getString(R.string.text_tip),
                        getString(R.string.text_binding_phone_first), {}, 0,
                        { startParentActivity(BindingPhoneFragment::class.java) }, 0, false
                    )
                } else {
                    // Forwards the current category under the same KEY_TYPE key, so the publish
                    // screen receives it.
                    IntentBuilder.Builder()
                        .putExtra("KEY_TYPE", category)
                        .startParentActivity(
                            this,
                            PublishCloudResourceFragment::class.java
                        )
                }
            }

        }

        // All list setup is skipped if the base class has no refresh manager, and mAdapter then
        // stays null.
        mSuperRefreshManager?.run {
            emptyIcon.setImageResource(R.mipmap.ic_bbs_empty)
            setEmptyString(getString(R.string.text_no_bbs_data))

            // The first callback opens the more menu. The second toggles a like according to
            // item.isLike. It passes the adapter position so the like success observers can find
            // the same row again.
            val adapter = ResourceADMultiAdapter(
                { item, position, view ->
                    showCollectDialog(item, position, view)
                },
                { item, position ->
                    if (item.isLike) {
                        var map = hashMapOf<String, Any?>()
                        map["articleId"] = item.id
                        mViewModel.bbsLikeCancel(map, position)
                    } else {
                        var map = hashMapOf<String, Any?>()
                        map["articleId"] = item.id
                        mViewModel.bbsLike(map, position)
                    }
                }
            )
            mAdapter = adapter
            // A tap raises the local view count and clears the notice flag before the detail
            // request is sent, so the row changes at once. The detail response is handled by the
            // articleDetailLiveData observer.
            adapter.setOnItemClickListener { adapter, view, position ->
                val item = mAdapter?.getItem(position)
                item?.resData?.run {
                    showNum = showNum + 1
                    isNotice = false
                    mAdapter?.notifyItemChanged(position)
                    showProgress()
                    var map = hashMapOf<String, Any?>()
                    map["id"] = id
                    mViewModel.articleDetail(
                        map,
                        null,
                        arguments?.getInt("category").toString(), position = position
                    )
                }
            }
            setAdapter(adapter)
            addBackgroundBgItemDecoration(10.dp2px())
            // Pull-to-refresh always restarts at page 1, and the list observer then replaces the
            // data.
            setOnRefreshListener {
                currentPage = 1
                bbsList()
            }
            setEnableRefresh(true)
            autoRefresh()

            // Loading more moves to the next page and also requests one more ad. That keeps
            // roughly one ad in fnFlowDataList for each loaded page.
            setOnLoadMoreListener {
                currentPage += 1
                bbsList()
                loadAd()
            }
        }

        // onFilterInputChange is a property initializer, so it already exists when initView runs
        // even though it is declared below.
        etSearch.afterTextChanged(onFilterInputChange)
    }

    /**
     * Typing fires a search at most once per 500 ms and keeps the latest text. Each search
     * restarts at page 1 so the results replace the list.
     */
    val onFilterInputChange = throttleLatest(500L, Dispatchers.Main) { key: String ->
        title = key
        currentPage = 1
        bbsList()
    }

    /**
     * Builds the query for currentPage and sends it to getArticleList; the result arrives in
     * bbsListLiveData.
     */
    private fun bbsList() {
        var map = hashMapOf<String, Any?>()
        map["userName"] = userName
        map["title"] = title
        map["userId"] = GlobalSetting.getUserId()

        // Example: if publishSortType equals the text_first_release string it sends 2, any other
        // non-empty value sends 1, and null or empty sends 0.
        map["publishSortType"] =
            if (!TextUtils.isEmpty(publishSortType))
                if (TextUtils.equals(publishSortType, getString(R.string.text_first_release))) 2 else 1 else 0

        map["likeSortType"] = if (!TextUtils.isEmpty(likeSortType)) 1 else 0
        map["collectSortType"] = if (!TextUtils.isEmpty(collectSortType)) 1 else 0
        map["downloadSortType"] = if (!TextUtils.isEmpty(downloadSortType)) 1 else 0
        map["commentSortType"] = if (!TextUtils.isEmpty(commentSortType)) 1 else 0
        map["clickSortType"] = if (!TextUtils.isEmpty(clickSortType)) 1 else 0

        map["pageNum"] = currentPage
        // The page size must stay in step with the check against 20 in the bbsListLiveData
        // observer, which decides whether more pages exist.
        map["pageSize"] = 20
        map["categoryId"] = category?.id

        map["publishMode"] = publishMode

        // Category -100 lists posts with viewStatus 2 and -101 lists the user's own feedback. Both
        // drop categoryId so the results are not limited to one category.
        if (arguments?.getInt("category") == -100) {
            map["viewStatus"] = 2
            map.remove("categoryId")
        }

        if (arguments?.getInt("category") == -101) {
            map.remove("categoryId")
            map["isMyFeedback"] = true
        }

        mViewModel.getArticleList(map)
    }

    /**
     * Opens a popup anchored to the tapped view, offering collect and report. The collect row's
     * icon and label show the item's state at the moment the popup opens.
     */
    private fun showCollectDialog(item: BBSEntity, position: Int, view: View) {
        object : TransformersTip(
            view,
            R.layout.dialog_bbs_list_more_layout
        ) {
            override fun initView(rootView: View) {
                item.reportStatus
                rootView.findViewById<View>(R.id.llCollect).onClick {
                    showProgress()
                    // Chooses cancel or collect from the current flag. The position is passed
                    // through so the matching observer can update the same row.
                    if (item.isCollect) {
                        var map = hashMapOf<String, Any?>()
                        map["articleId"] = item.id
                        mViewModel.cancelCollectArticle(map, position)
                    } else {
                        var map = hashMapOf<String, Any?>()
                        map["articleId"] = item.id
                        mViewModel.collectArticle(map, position)
                    }
                    dismissTip()
                }
                rootView.findViewById<ImageView>(R.id.ivCollect)
                    .setImageResource(if (item.isCollect) R.drawable.vector_bbs_heart_red else R.drawable.vector_bbs_heart_gray)
                rootView.findViewById<TextView>(R.id.tvCollect)
                    .setText(if (item.isCollect) R.string.text_cancel_collection else R.string.text_collection)
                rootView.findViewById<View>(R.id.llReport).onClick {
                    // Report status 4 is refused locally with a toast, without any request.
                    // Otherwise the server status is checked first, and the
                    // getReportStatusLiveData observer decides what happens next.
                    if (item.reportStatus == 4) {
                        showToast(getString(R.string.text_content_no_longer_accept_report))
                        return@onClick
                    }
                    showProgress()
                    // A missing id is sent as 0.
                    mViewModel.getReportStatus(item.id ?: 0)
                    dismissTip()
                }
            }
        }
            .setArrowGravity(257)
            .setBgColor(Color.parseColor("#ffffffff"))
            .setArrowHeightDp(0)
            .setTipOffsetYDp(-5)
            .setTipOffsetXDp(-42)
            .setRadiusDp(8)
            .setShadowColor(Color.parseColor("#99000000"))
            .setShadowSizeDp(2)
            .setTipGravity(144)
            .setBackgroundDimEnabled(true)
            .setDismissOnTouchOutside(true)
            .show()
    }

    /**
     * Kept as a field so observers and EventBus handlers can reach the rows. It stays null until
     * initView has built the list.
     */
    var mAdapter: ResourceADMultiAdapter? = null

    override fun initObserver() {
        super.initObserver()
        // Opens the detail screen with fromList set to 1. The like, collect and share handlers
        // below accept only events carrying that value, so changes made on the detail screen come
        // back to this list.
        mViewModel.articleDetailLiveData.observe(this) { item ->
            dismissProgress()
            IntentBuilder.Builder()
                .putExtra("KEY_DATA", item as Parcelable?)
                .putExtra("position", item?.position)
                .putExtra("fromList", 1)
                .putExtra("categoryId", item?.categoryId.getInt())
                .startParentActivity(this, CloudResourcesDetailFragment::class.java)
        }

        // The position from the view model counts header rows, so it is reduced by
        // headerLayoutCount to index the data. Example: with 1 header, position 5 reads data item
        // 4, while notifyItemChanged still uses 5.
        mViewModel.cancelCollectArticleLiveData.observe(this) { position ->
            dismissProgress()
            mAdapter?.getItem(position - (mAdapter?.headerLayoutCount ?: 0)).run {
                this?.resData?.cancelCollect()
            }
            mAdapter?.notifyItemChanged(position)
        }

        mViewModel.collectArticleLiveData.observe(this) { position ->
            dismissProgress()
            mAdapter?.getItem(position - (mAdapter?.headerLayoutCount ?: 0)).run {
                this?.resData?.collect()
            }
            mAdapter?.notifyItemChanged(position)
        }

        // Load-more is enabled only when a page comes back with exactly 20 rows. For example, a
        // final page of 13 rows disables it, and a null result does too.
        mViewModel.bbsListLiveData.observe(this) { bbsList ->
            dismissProgress()
            mSuperRefreshManager?.finish()
            mSuperRefreshManager?.setEnableLoadMore(bbsList != null && bbsList.size == 20)

            // Page 1 replaces the data and shows the empty view when there are no rows. Later
            // pages are appended, and a null later page adds nothing.
            if (currentPage == 1) {
                mAdapter?.setNewInstance(bbsList?.map { ResAdWrapEntity(resData = it) }
                    ?.toMutableList())
                mSuperRefreshManager?.setEmptyVisibility(Lists.isEmpty(bbsList))
            } else {
                bbsList?.map { ResAdWrapEntity(resData = it) }
                    ?.run { mAdapter?.addData(this) }
            }

            // Attempts to place the ad for the current page now that the rows exist.
            loadAdViews()
        }

        mViewModel.bbsLikeCancelSuccessLiveData.observe(this) { position ->
            mAdapter?.getItem(position - (mAdapter?.headerLayoutCount ?: 0)).run {
                this?.resData?.cancelLike()
            }
            mAdapter?.notifyItemChanged(position)
        }

        mViewModel.bbsLikeSuccessLiveData.observe(this) { position ->
            mAdapter?.getItem(position - (mAdapter?.headerLayoutCount ?: 0)).run {
                this?.resData?.giveLike()
            }
            mAdapter?.notifyItemChanged(position)
        }

        mViewModel.getReportStatusLiveData.observe(this) { status ->
            dismissProgress()
            // Status 0 means the user has already reported the post, so only a toast is shown. Any
            // other status, including a null result, opens the report dialog for articleId, which
            // defaults to 0.
            if (status != null && status.status == 0) {
                var string = getString(R.string.text_reported)
                showToast(string)
            } else {
                ReportDialogFragment.newInstance(status?.articleId ?: 0).show(activity)
            }
        }
    }


    /**
     * Like changes made on the detail screen come back here. Events from other sources use a
     * different fromList value and are ignored.
     */
    @Subscribe
    fun onMessageEvent(event: BBSLikeEvent) {
        if (event.fromList != 1) return
        if (event.isLike) {
            mAdapter?.getItem(event.position - (mAdapter?.headerLayoutCount ?: 0)).run {
                this?.resData?.giveLike()
            }
        } else {
            mAdapter?.getItem(event.position - (mAdapter?.headerLayoutCount ?: 0)).run {
                this?.resData?.cancelLike()
            }
        }
        mAdapter?.notifyDataSetChanged()
    }

    @Subscribe
    fun onMessageEvent(event: BBSCollectEvent) {
        if (event.fromList != 1) return
        if (event.isCollect) {
            mAdapter?.getItem(event.position - (mAdapter?.headerLayoutCount ?: 0)).run {
                this?.resData?.collect()
            }
        } else {
            mAdapter?.getItem(event.position - (mAdapter?.headerLayoutCount ?: 0)).run {
                this?.resData?.cancelCollect()
            }
        }
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * Collect changes sent by article id, from sources using fromList 3, update every row with
     * that id. map is used only to run the update on each match.
     */
    @Subscribe
    fun onMessageEvent(event: BBSCollectByIdEvent) {
        if (event.fromList != 3) return
        mAdapter?.data?.filter {
            it?.resData?.id == event.id
        }?.map {
            if (event.isCollect) {
                it?.resData?.collect()
            } else {
                it?.resData?.cancelCollect()
            }
        }
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * A publish mode change shows progress and reloads from page 1 with the new mode.
     */
    @Subscribe
    fun onMessageEvent(event: PusblisModeEvent) {
        showProgress()
        publishMode = event.publishMode
        currentPage = 1
        bbsList()
    }

    @Subscribe
    fun onMessageEvent(event: BBSShareEvent) {
        if (event.fromList != 1) return
        mAdapter?.getItem(event.position - (mAdapter?.headerLayoutCount ?: 0)).run {
            this?.resData?.shareNumberIncrease()
        }
        mAdapter?.notifyItemChanged(event.position)
    }

    /**
     * Asks the refresh manager for a full refresh, which goes through the same page 1 path as
     * pull-to-refresh.
     */
    @Subscribe
    fun onMessageEvent(event: RefreshBBSEvent) {
        mSuperRefreshManager?.autoRefresh()
    }

    /**
     * Called by the lazy base fragment; here it only requests the first ad.
     */
    override fun lazyLoad() {
        loadAd()
    }

    companion object {
        /**
         * Stores the category under KEY_TYPE, which initView reads back.
         */
        fun newInstance(category: CategoryEntity? = null): CloudResourcesListFragment {
            val args = Bundle()
            val fragment = CloudResourcesListFragment()
            fragment.arguments = args
            args.putParcelable("KEY_TYPE", category)
            return fragment
        }
    }

    /**
     * Number of ads asked for in each loadAd request.
     */
    val AD_COUNT = 1

    val fnFlowDataList = arrayListOf<FnFlowData>()
    /**
     * Each call creates a new FnFLowAd request. Loaded ads are appended to fnFlowDataList, so the
     * ad at index i belongs to page i+1. Errors are only logged, and a failed load leaves no ad
     * for that page.
     */
    fun loadAd() {
        val fnflowAd = FnFLowAd()
        fnflowAd.setAdCount(AD_COUNT)
        fnflowAd.loadAd(
            baseActivity, "YOUR_FLOW_AD_ID", object : FnFlowAdListener {
                // When the user closes an ad, its view is removed if the adapter still knows where
                // it is.
                override fun onClose(fnFlowData: FnFlowData) {
                    if (mAdapter != null) {
                        var integer = mAdapter?.getAdViewPosition(fnFlowData)
                        if (integer != null) {
                            mAdapter?.removeADView(integer)
                        }
                    }
                }

                override fun onExposure() {}

                override fun onClick() {}

                override fun onLoaded(adList: List<FnFlowData>) {
                    if (adList.isNotEmpty()) {
                        fnFlowDataList.addAll(adList)
                    }
                    // loadAdViews runs from this callback and from the list observer, so the ad
                    // gets placed whichever of the two arrives last.
                    loadAdViews()
                }

                override fun onError(code: Int, message: String, detail: String) {
                    val error =
                        String.format("error [%d - %s -  %s]", code, message, detail)
                    error.printError()
                }
            })
    }

    /**
     * Worked example: on page 1 the ad goes at position 20, which needs at least 20 rows. On page
     * 2 it goes at 41, which is 40 posts plus the first ad. If no ad has loaded for the page,
     * nothing happens.
     */
    private fun loadAdViews() {
        var count = mAdapter?.data?.size ?: 0
        var position = 20 * currentPage + (currentPage - 1)
        fnFlowDataList.getOrNull(currentPage - 1)?.let {
            // The ad is inserted only if the list already reaches the target position.
            if (position <= count) {
                mAdapter?.putAdData(position, it)
                mAdapter?.addADViewToPosition(position, it)
                mAdapter?.notifyItemInserted(position)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Ad objects are released with the view, and the list is cleared; the next resume loads
        // the first ad again.
        fnFlowDataList.forEach {
            // Each ad is released before the list is cleared.
            it.onDestroy()
        }
        fnFlowDataList.clear()
        hasLoaded = false
    }
}
