/*
 * Shows one author's forum articles: a header with their name, avatar and an article count, then a
 * paged list of their articles that can be refreshed, extended, opened or reported. initView reads
 * the author from the intent, fills the header and builds the list adapter. It also wires refresh
 * and load-more to getData, which asks BBSViewModel for a page keyed by lastId. Replies come back
 * through the observers set in initObserver, which read lastId again to replace or extend the
 * list. Reporting runs through showTip, and a successful report triggers a new refresh.
 */
package com.lannerio.clouddisk.view.bbs

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import cn.bingoogolapple.transformerstip.TransformersTip
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.BBSEntity
import com.lannerio.clouddisk.entity.DictEntity
import com.lannerio.clouddisk.event.RefreshBBSListEvent
import com.lannerio.clouddisk.viewmodel.BBSViewModel
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseLazyListFragment
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.ext.*
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.framework.core.widget.SuperRefreshManager
import com.lannerio.kernel.config.GlobalSetting
import org.greenrobot.eventbus.Subscribe

class PersonalBBSFragment : BaseLazyListFragment() {

    /**
     * The author whose articles are listed. Its userId is sent with the stats request and with
     * every page request.
     */
    var entity: BBSEntity? = null

    @BindViewModel
    lateinit var mViewModel: BBSViewModel

    var mAdapter: KotlinAdapter<BBSEntity>? = null
    /**
     * Paging cursor. A value of 0 asks for the first page; any other value is the id of the last
     * article already shown. The list observer reads it to choose between replacing and appending.
     */
    var lastId = 0

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_personal_bbs_layout
        ba.mHasTitle = false
    }

    override fun initView(view: View) {
        super.initView(view)
        // Without a "KEY_DATA" parcelable the screen is closed, and the null-safe let below skips
        // the header and the stats request.
        entity = intent.getParcelableExtra("KEY_DATA")
        if (entity == null) {
            finish()
        }
        entity?.let {
            view.findViewById<TextView>(R.id.tvName).text = it.author?.nickname
            view.findViewById<ImageView>(R.id.ivAvator).loadUrl(
                it.author?.fullAvator, R.mipmap.ic_avator_defalut, R.mipmap.ic_avator_defalut
            )
            // The articleStats observer dismisses this progress indicator.
            showProgress()
            mViewModel.articleStats(hashMapOf("userId" to it.userId))
        }
        view.findViewById<ImageView>(R.id.tvBack).onClick {
            finish()
        }
        mSuperRefreshManager?.apply {
            emptyIcon.setImageResource(R.mipmap.ic_bbs_empty)
            setEmptyString(getString(R.string.text_no_bbs_data))
            mAdapter = KotlinAdapter.Builder<BBSEntity>(R.layout.item_bbs_layout)
                .setNewData(Lists.newArrayList())
                .addBindView { helper, item ->
                    helper.getView<ImageView>(R.id.ivReport).onClick {
                        // Report types are loaded lazily; request them again if not yet available
                        mViewModel.reportTypeLiveData.value?.article?.apply {
                            showTip(helper.getView(R.id.viewAnchor), helper.layoutPosition, item)
                        } ?: mViewModel.reportType(hashMapOf("t" to "article"))
                    }
                    helper.setText(R.id.tvTitle, item.title ?: "")
                    helper.setText(R.id.tvContent, item.content ?: "")
                    // Hides the content view when the article has no content, so the card shows
                    // only its title.
                    helper.setGone(R.id.tvContent, TextUtils.isEmpty(item.content))
                    // The report icon is hidden on the signed-in user's own articles, found by
                    // comparing the item's userId with GlobalSetting.userId.
                    helper.setGone(
                        R.id.ivReport,
                        TextUtils.equals(item.userId, GlobalSetting.userId)
                    )
                    helper.setText(R.id.tvName, item.author?.nickname ?: "")
                    helper.getView<ImageView>(R.id.ivAvator).loadUrl(
                        item.author?.fullAvator, R.mipmap.ic_avator_defalut,
                        R.mipmap.ic_avator_defalut
                    )
                    helper.setText(R.id.tvTime, item.time)
                }
                .onItemClick { helper, item ->
                    IntentBuilder.Builder().putExtra("KEY_DATA", item)
                        .startParentActivity(this@PersonalBBSFragment, BBSDetailFragment::class.java)
                }.create()
            setAdapter(mAdapter)
            setOnRefreshListener {
                // Resetting the cursor to 0 makes the list observer replace the data instead of
                // appending to it.
                lastId = 0
                getData()
            }
            setEnableRefresh(true)
            autoRefresh()
            setOnLoadMoreListener {
                // Paging continues from the id of the last loaded article
                lastId = mAdapter?.data?.last()?.id ?: 0
                getData()
            }
        }
        // Requested at setup so that reportTypeLiveData usually holds the article report types
        // before the first report click.
        mViewModel.reportType(hashMapOf("t" to "article"))
    }

    @Subscribe
    fun onMessageEvent(e: RefreshBBSListEvent) {
        // Any RefreshBBSListEvent reloads the list from the first page.
        mSuperRefreshManager?.autoRefresh()
    }

    /**
     * Requests one page of 20 of this author's articles after lastId. The size 20 must match the
     * full-page check in the list observer.
     */
    fun getData() {
        mViewModel.articleList(
            hashMapOf(
                "authorId" to entity?.userId,
                "lastId" to lastId, "pageSize" to 20
            )
        )
    }

    override fun initObserver() {
        super.initObserver()
        mViewModel.articleListLiveData.observe(this, Observer {
            // Stops whichever refresh or load-more indicator started this request.
            mSuperRefreshManager?.finish()
            // When lastId is 0 the reply answers a refresh, so it replaces the list. The empty
            // view is shown when the reply is null or empty.
            if (lastId == 0) {
                mAdapter?.setNewInstance(it?.toMutableList())
                mSuperRefreshManager?.setEmptyVisibility(Lists.isEmpty(it))
            } else {
                // For a later page the new articles are appended after the ones already shown.
                mAdapter?.let { adapter ->
                    adapter.addData(Lists.listToArrayList(it))
                }
            }
            // Load more stays enabled only after a full page. For example, 20 items keep it on,
            // while 13 items or a null reply turn it off.
            mSuperRefreshManager?.setEnableLoadMore(
                it != null && it.size == 20
            )
        })
        mViewModel.addReportOrBlockLiveData.observe(this, Observer {
            dismissProgress()
            showToast("操作成功")
            // After a report or block succeeds, the list reloads from the first page.
            mSuperRefreshManager?.autoRefresh()
        })
        mViewModel.articleStatsLiveData.observe(this, Observer {
            dismissProgress()
            // The stats result is shown as its toString text.
            view?.findViewById<TextView>(R.id.tvNumber)?.text = it.toString()
        })
    }

    /**
     * Opens a popup at the item's anchor that lists the article report types. Picking one shows
     * progress, sends addReportOrBlock with the article id, type code, remark and the article's
     * userId, then closes the popup.
     */
    fun showTip(anchorView: View, position: Int, entity: BBSEntity) {
        // Threshold in px that the anchor's on-screen y position is compared against to choose the
        // arrow and tip gravity below.
        val outSideTip = 211.dp2px()
        val filterDialog = object : TransformersTip(anchorView, R.layout.dialog_bbs_report_layou) {
            override fun initView(contentView: View) {
                val recyclerView = contentView.findViewById<RecyclerView>(R.id.recyclerView)
                val adapter = KotlinAdapter.Builder<DictEntity>(R.layout.item_bbs_report_layout)
                    .addBindView { helper, item ->
                        helper.setText(R.id.textView, item.remark)
                    }
                    .onItemClick { helper, item ->
                        showProgress()
                        mViewModel.addReportOrBlock(
                            hashMapOf(
                                "articleId" to entity.id, "code" to item.code,
                                "message" to item.remark, "userId" to entity.userId
                            )
                        )
                        dismissTip()
                    }
                    .create()
                // The popup is filled from the report types cached when it opens. A reportType
                // reply that arrives later does not change a popup that is already open.
                adapter.setNewInstance(mViewModel.reportTypeLiveData.value?.article?.toMutableList())
                recyclerView.adapter = adapter
            }
        }
            // Show the tip above the anchor when there is enough room, otherwise below it
            .setArrowGravity(
                if (anchorView.getLocationYOnScreen() > outSideTip) {
                    272
                } else {
                    257
                }
            )
            .setBgColor(Color.WHITE)
            .setArrowHeightDp(9)
            .setRadiusDp(8)
            .setShadowColor(Color.parseColor("#33000000"))
            .setShadowSizeDp(15)
            .setTipGravity(
                if (anchorView.getLocationYOnScreen() > outSideTip) {
                    129
                } else {
                    144
                }
            )
            .setBackgroundDimEnabled(true)
            .setDismissOnTouchOutside(true)
        // The popup spans the screen width, with 345dp as the fallback when the fragment has no
        // context.
        filterDialog.width = context?.getScreenWidthPx() ?: 345.dp2px()
        filterDialog.show()
    }

    override fun lazyLoad() {
    }

    companion object {
        /**
         * The arguments bundle is left empty. The author comes from the host intent, which
         * initView reads.
         */
        fun newInstance(): PersonalBBSFragment {
            val args = Bundle()
            val fragment = PersonalBBSFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
