/*
 * Shows the current user's published articles as a paged list that can be refreshed and extended
 * by loading more, with like, collect and report actions on each item. Requests go through the
 * shared BBSViewModel, and its LiveData observers apply the results back to adapter items by
 * position. EventBus events sent from the detail screen keep the list items in sync. currentPage
 * is shared by the refresh and load-more listeners, by bbsList, and by the list observer, which
 * uses it to decide whether to replace or append data.
 */
package com.lannerio.clouddisk.view.cloudresources

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.bingoogolapple.transformerstip.TransformersTip
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.BBSEntity
import com.lannerio.clouddisk.event.BBSCollectByIdEvent
import com.lannerio.clouddisk.event.BBSCollectEvent
import com.lannerio.clouddisk.event.BBSLikeEvent
import com.lannerio.clouddisk.event.BBSShareEvent
import com.lannerio.clouddisk.event.RefreshBBSEvent
import com.lannerio.clouddisk.ui.resource.report.ReportDialogFragment
import com.lannerio.clouddisk.view.cloudresources.adapter.ResAdWrapEntity
import com.lannerio.clouddisk.view.cloudresources.adapter.ResourceADMultiAdapter
import com.lannerio.clouddisk.viewmodel.BBSViewModel
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseLazyListFragment
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.ext.dp2px
import com.lannerio.framework.core.ext.getInt
import com.lannerio.framework.core.ext.getString
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.kernel.config.GlobalSetting
import org.greenrobot.eventbus.Subscribe

class MyPublishFragment : BaseLazyListFragment() {
    /**
     * Created in initView, so it is null before that point; every observer and event handler
     * therefore reaches it through safe calls.
     */
    var mAdapter: ResourceADMultiAdapter? = null

    @BindViewModel(isSingle = true)
    lateinit var mViewModel: BBSViewModel

    var publishMode: Int = 0
    var title: String? = null
    var userName: String? = null

    /**
     * Each sort field only matters in bbsList: a non-empty value turns into a request flag, and
     * its text is otherwise ignored except for publishSortType.
     */
    var publishSortType: String? = null

    var likeSortType: String? = null

    var collectSortType: String? = null

    var downloadSortType: String? = null

    var commentSortType: String? = null

    var clickSortType: String? = null

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mTitleTextStringId = R.string.my_publish
    }

    override fun initView(view: View) {
        super.initView(view)
        mSuperRefreshManager?.apply {
            emptyIcon.setImageResource(R.mipmap.ic_bbs_empty)
            emptyString = getString(R.string.text_no_bbs_data)
            // The first lambda opens the per-item popup menu. The second toggles the like state
            // based on the item's current isLike. The outcome comes back through
            // bbsLikeSuccessLiveData or bbsLikeCancelSuccessLiveData, carrying the same position.
            mAdapter = ResourceADMultiAdapter({ item, position, view ->
                showCollectDialog(item, position, view)
            }) { item, position ->
                if (item.isLike) {
                    mViewModel.bbsLikeCancel(hashMapOf("articleId" to item.id), position)
                } else {
                    mViewModel.bbsLike(hashMapOf("articleId" to item.id), position)
                }
            }.also {
                it.setOnItemClickListener { adapter, view, position ->
                    val item = mAdapter?.getItem(position)
                    if (item === null || item.resData === null) return@setOnItemClickListener
                    item.resData?.let { resData ->
                        resData.showNum = resData.showNum + 1
                        resData.isNotice = false
                        mAdapter?.notifyItemChanged(position)
                        this@MyPublishFragment.showProgress()
                        mViewModel.articleDetail(
                            hashMapOf("id" to resData.id),
                            categoryId = this@MyPublishFragment.arguments?.getInt("category").toString(),
                            position = position
                        )
                    }
                }
            }
            setAdapter(mAdapter)
            addBackgroundBgItemDecoration(dp2px(10))
            setOnRefreshListener {
                // Resetting to page 1 makes the list observer replace the adapter data instead of
                // appending to it.
                currentPage = 1
                bbsList()
            }
            setEnableRefresh(true)
            // Nothing is loaded in lazyLoad, so this call is where the first page gets requested.
            autoRefresh()
            setOnLoadMoreListener {
                // The page is advanced before the request; the list observer sees a page above 1
                // and appends the results.
                currentPage++
                bbsList()
            }
        }
    }

    /**
     * Builds the popup anchored at the tapped view. Its collect icon and label reflect the item's
     * current isCollect state. The collect result is applied later by the collect LiveData
     * observers, using the same position.
     */
    private fun showCollectDialog(item: BBSEntity, position: Int, anchorView: View) {
        object : TransformersTip(anchorView, R.layout.dialog_bbs_list_more_layout) {
            override fun initView(contentView: View) {
                contentView.findViewById<LinearLayout>(R.id.llCollect).onClick {
                    this@MyPublishFragment.showProgress()
                    if (item.isCollect) {
                        mViewModel.cancelCollectArticle(hashMapOf("articleId" to item.id), position)
                    } else {
                        mViewModel.collectArticle(hashMapOf("articleId" to item.id), position)
                    }
                    dismissTip()
                }
                contentView.findViewById<ImageView>(R.id.ivCollect).setImageResource(if (item.isCollect) R.drawable.vector_bbs_heart_red else R.drawable.vector_bbs_heart_gray)
                contentView.findViewById<TextView>(R.id.tvCollect).setText(if (item.isCollect) R.string.text_cancel_collection else R.string.text_collection)
                contentView.findViewById<LinearLayout>(R.id.llReport).onClick {
                    // report status 4: the content no longer accepts reports
                    if (item.reportStatus == 4) {
                        showToast(getString(R.string.text_content_no_longer_accept_report))
                        return@onClick
                    }
                    this@MyPublishFragment.showProgress()
                    // A null article id falls back to 0.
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

    override fun initObserver() {
        super.initObserver()
        // The loaded detail is passed to the detail screen along with fromList 1. The position and
        // categoryId echoed back in the result let that screen send position-based events that the
        // handlers below accept.
        mViewModel.articleDetailLiveData.observe(this) {
            dismissProgress()
            IntentBuilder.Builder()
                .putExtra("KEY_DATA", it)
                .putExtra("position", it?.position)
                .putExtra("fromList", 1)
                .putExtra("categoryId", it?.categoryId.getInt())
                .startParentActivity(this, CloudResourcesDetailFragment::class.java)
        }
        mViewModel.cancelCollectArticleLiveData.observe(this) {
            dismissProgress()
            // Results carry an adapter position, so header rows are subtracted to get the data
            // index; with 1 header, position 3 maps to data item 2. notifyItemChanged still takes
            // the raw adapter position.
            mAdapter?.getItem(it - (mAdapter?.headerLayoutCount ?: 0))?.resData?.cancelCollect()
            mAdapter?.notifyItemChanged(it)
        }
        mViewModel.collectArticleLiveData.observe(this) {
            dismissProgress()
            mAdapter?.getItem(it - (mAdapter?.headerLayoutCount ?: 0))?.resData?.collect()
            mAdapter?.notifyItemChanged(it)
        }
        mViewModel.bbsListLiveData.observe(this) {
            dismissProgress()
            mSuperRefreshManager?.finish()
            // Load-more stays enabled only when a full page of 20 came back; a page of 19 or a
            // null result marks the end of the list.
            mSuperRefreshManager?.setEnableLoadMore(it?.size == 20)
            if (currentPage == 1) {
                // On the first page the data is replaced, and the empty view is toggled from the
                // result. On later pages a null result appends nothing.
                mAdapter?.setNewInstance(it?.map { bean ->
                    ResAdWrapEntity(
                        resData = bean
                    )
                }?.toMutableList())
                mSuperRefreshManager?.setEmptyVisibility(Lists.isEmpty(it))
            } else {
                it?.let {
                    val map = it.map { bean ->
                        ResAdWrapEntity(
                            resData = bean
                        )
                    }
                    mAdapter?.addData(map)
                }
            }
        }
        mViewModel.bbsLikeCancelSuccessLiveData.observe(this) {
            mAdapter?.getItem(it - (mAdapter?.headerLayoutCount ?: 0))?.resData?.cancelLike()
            mAdapter?.notifyItemChanged(it)
        }
        mViewModel.bbsLikeSuccessLiveData.observe(this) {
            mAdapter?.getItem(it - (mAdapter?.headerLayoutCount ?: 0))?.resData?.giveLike()
            mAdapter?.notifyItemChanged(it)
        }
        mViewModel.getReportStatusLiveData.observe(this) {
            dismissProgress()
            // Status 0 means the user has already reported this article. Any other status, or a
            // null result, opens the report dialog; with a null result the dialog is opened for
            // article id 0.
            if (it != null && it.status == 0) {
                showToast(getString(R.string.text_reported))
            } else {
                ReportDialogFragment.newInstance(it?.articleId ?: 0).show(activity)
            }
        }
        mViewModel.deleteArticleLiveData.observe(this) {
            dismissProgress()
            // After a delete, the whole list is reloaded from page 1 through the refresh path.
            mSuperRefreshManager?.autoRefresh()
        }
    }

    @Subscribe
    fun onMessageEvent(e: BBSLikeEvent) {
        // Only events tagged fromList 1, the value this list passes to the detail screen, are
        // applied, and they are matched by position.
        if (e.fromList != 1) {
            return
        }
        if (e.isLike) {
            mAdapter?.getItem(e.position - (mAdapter?.headerLayoutCount ?: 0))?.resData?.giveLike()
        } else {
            mAdapter?.getItem(e.position - (mAdapter?.headerLayoutCount ?: 0))?.resData?.cancelLike()
        }
        mAdapter?.notifyDataSetChanged()
    }

    @Subscribe
    fun onMessageEvent(e: BBSCollectEvent) {
        if (e.fromList != 1) {
            return
        }
        if (e.isCollect) {
            mAdapter?.getItem(e.position - (mAdapter?.headerLayoutCount ?: 0))?.resData?.collect()
        } else {
            mAdapter?.getItem(e.position - (mAdapter?.headerLayoutCount ?: 0))?.resData?.cancelCollect()
        }
        mAdapter?.notifyDataSetChanged()
    }

    @Subscribe
    fun onMessageEvent(e: BBSCollectByIdEvent) {
        // This event matches by article id and only reacts to fromList 3. Every item with that id
        // is updated, so duplicates stay consistent.
        if (e.fromList != 3) {
            return
        }
        mAdapter?.data?.filter {
            it.resData?.id == e.id
        }?.forEach {
            if (e.isCollect) {
                it.resData?.collect()
            } else {
                it.resData?.cancelCollect()
            }
        }
        mAdapter?.notifyDataSetChanged()
    }

    @Subscribe
    fun onMessageEvent(e: BBSShareEvent) {
        if (e.fromList != 1) {
            return
        }
        mAdapter?.getItem(e.position - (mAdapter?.headerLayoutCount ?: 0))?.resData?.shareNumberIncrease()
        // Only the one shifted row is redrawn, unlike the like and collect handlers, which redraw
        // the whole list.
        mAdapter?.notifyItemChanged(e.position)
    }

    @Subscribe
    fun onMessageEvent(e: RefreshBBSEvent) {
        // Reloads on every RefreshBBSEvent, with no fromList filter.
        mSuperRefreshManager?.autoRefresh()
    }

    private fun bbsList() {
        // publishSortType maps to 0 when empty, to 2 when it equals the text_first_release string,
        // and to 1 for any other text. The other sort fields map to 1 when non-empty and 0
        // otherwise. A pageSize of 20 is what the list observer checks against to decide whether
        // more pages exist.
        val map = hashMapOf<String, Any?>(
            "userId" to GlobalSetting.userId,
            "title" to title,
            "userName" to userName,
            "publishSortType" to if (!TextUtils.isEmpty(publishSortType)) (if (TextUtils.equals(
                    publishSortType, getString(R.string.text_first_release)
                )
            ) 2 else 1) else 0,
            "likeSortType" to if (!TextUtils.isEmpty(likeSortType)) 1 else 0,
            "collectSortType" to if (!TextUtils.isEmpty(collectSortType)) 1 else 0,
            "downloadSortType" to if (!TextUtils.isEmpty(downloadSortType)) 1 else 0,
            "commentSortType" to if (!TextUtils.isEmpty(commentSortType)) 1 else 0,
            "clickSortType" to if (!TextUtils.isEmpty(clickSortType)) 1 else 0,
            "pageNum" to currentPage,
            "pageSize" to 20,
            "categoryId" to arguments?.getInt("category"),
            "publishMode" to publishMode
        )
        // viewStatus is always sent as 1, on top of the filters above.
        map["viewStatus"] = 1
        mViewModel.getArticleList(map)
    }

    /**
     * Left empty because loading starts from autoRefresh in initView.
     */
    override fun lazyLoad() {
    }

}
