/*
 * Shows a paged list of community posts and loads each page from BBSViewModel using a lastId
 * cursor. initView wires the search and publish buttons and builds the item adapter with avatar,
 * name, report and item clicks. It also registers refresh and load-more listeners that set lastId
 * before calling getData, and it pre-requests report types. When articleListLiveData emits, the
 * observer uses lastId to choose between replacing and appending rows. The report popup lists
 * reportTypeLiveData's newArticle entries, and a RefreshBBSListEvent reloads the list from the
 * start.
 */
package com.lannerio.clouddisk.view.bbs

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.bingoogolapple.transformerstip.TransformersTip
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.BBSEntity
import com.lannerio.clouddisk.entity.DictEntity
import com.lannerio.clouddisk.event.CloudDiskFileChengeEvent
import com.lannerio.clouddisk.event.RefreshBBSListEvent
import com.lannerio.clouddisk.view.clouddisk.search.CloudDiskSearchActivity
import com.lannerio.clouddisk.view.resource.BBSDetailFragment
import com.lannerio.clouddisk.view.resource.PersonalBBSFragment
import com.lannerio.clouddisk.view.resource.PublishBBSFragment
import com.lannerio.clouddisk.viewmodel.BBSViewModel
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseLazyListFragment
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.ext.dp2px
import com.lannerio.framework.core.ext.getScreenWidthPx
import com.lannerio.framework.core.ext.loadUrl
import com.lannerio.framework.core.ext.locationYOnScreen
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.kernel.config.GlobalSetting
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 社区列表
 */
class ZBBSListFragment : BaseLazyListFragment() {

    /**
     * Set by the framework through the annotation, not here; as a lateinit it must be filled
     * before initView and initObserver touch it, or they throw.
     */
    @BindViewModel
    lateinit var mViewModel: BBSViewModel
    /**
     * Stays null until initView builds it inside the refresh manager block, so all later uses go
     * through safe calls.
     */
    var mAdapter: KotlinAdapter<BBSEntity>? = null

    /**
     * Uses the list layout with no title bar.
     */
    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_bbs_layout
        ba.mHasTitle = false
    }

    override fun initView(view: View) {
        super.initView(view)

        getView()?.findViewById<TextView>(R.id.tvSearch)?.onClick {
            IntentBuilder.Builder()
                .setClass(activity, CloudDiskSearchActivity::class.java)
                .startActivity()
        }

        getView()?.findViewById<TextView>(R.id.tvPublish)?.onClick {
            startParentActivity(PublishBBSFragment::class.java)
        }

        // Everything below runs with the refresh manager as receiver; if it is null, no adapter or
        // listeners are set up and the list never loads.
        mSuperRefreshManager?.run {
            emptyIcon.setImageResource(R.mipmap.ic_bbs_empty)
            setEmptyString(getString(R.string.text_no_bbs_data))

            mAdapter = KotlinAdapter.Builder<BBSEntity>(R.layout.item_bbs_list_layout)
                .setNewData(Lists.newArrayList())
                .addBindView { helper, item ->

                    helper.getView<ImageView>(R.id.ivAvator).onClick {
                        //个人详情
                        PersonalBBSFragment.start(baseActivity as Activity, item.userId, item.author?.nickname, item.author?.img)
                    }

                    helper.getView<TextView>(R.id.tvName).onClick {
                        //个人详情
                        PersonalBBSFragment.start(baseActivity as Activity, item.userId, item.author?.nickname, item.author?.img)
                    }


                    // If report types have already arrived, the popup opens at the row's anchor
                    // view. Otherwise they are requested again with t=article, and the user must
                    // tap again once they arrive.
                    helper.getView<ImageView>(R.id.ivReport).onClick {
                        val list = mViewModel.reportTypeLiveData.value?.newArticle
                        if (list != null) {
                            showTip(helper.getView<View>(R.id.viewAnchor), helper.layoutPosition, item)
                        } else {
                            val hashMap = HashMap<String, Any?>()
                            hashMap["t"] = "article"
                            mViewModel.reportType(hashMap)
                        }
                    }

                    helper.setText(R.id.tvTitle, item.title ?: "")
                    helper.setText(R.id.tvContent, item.content ?: "")
                    // Content is hidden when it is null or empty.
                    helper.setGone(R.id.tvContent, TextUtils.isEmpty(item.content))
                    // The report icon is hidden on the current user's own posts, matched by user
                    // id.
                    helper.setGone(R.id.ivReport, TextUtils.equals(item.userId, GlobalSetting.userId))

                    helper.setText(R.id.tvName, item.author?.nickname ?: "")

                    val avator = helper.getView<ImageView>(R.id.ivAvator)
                    avator.loadUrl(
                        item.author?.fullAvator,
                        R.mipmap.ic_avator_defalut,
                        R.mipmap.ic_avator_defalut
                    )

                    helper.setText(R.id.tvTime, item.getTime())
                }
                .onItemClick { helper, item ->
                    //详情
                    IntentBuilder.Builder()
                        .putExtra("KEY_DATA", item as Parcelable)
                        .startParentActivity(this@ZBBSListFragment, BBSDetailFragment::class.java)
                }
                .create()

            setAdapter(mAdapter)

            // Resetting lastId to 0 makes the observer replace the whole list instead of
            // appending.
            setOnRefreshListener {
                lastId = 0
                getData()
            }

            setEnableRefresh(true)

            // The refresh listener is registered just above, so the automatic refresh can reach it
            // with lastId 0.
            autoRefresh()

            setOnLoadMoreListener {
                // The cursor is the id of the last loaded post. For example, if the last row has
                // id 57, the next request sends lastId 57. A null id falls back to 0, and the
                // result would then replace the list.
                lastId = mAdapter?.data?.last()?.id ?: 0
                getData()
            }
        }

        // Report types are fetched up front so a later report tap can usually open the popup at
        // once.
        val hashMap = HashMap<String, Any?>()
        hashMap["t"] = "article"
        mViewModel.reportType(hashMap)
    }

    @Subscribe
    fun onMessageEvent(e: RefreshBBSListEvent) {
        // Each event restarts loading from the first page through the refresh listener.
        mSuperRefreshManager?.autoRefresh()
    }

    /**
     * The cursor is shared by the listeners and the observer. The observer reads it only when a
     * result arrives, so it has to be set before getData is called.
     */
    var lastId = 0
    fun getData() {
        val hashMap = HashMap<String, Any?>()
        hashMap["lastId"] = lastId
        // This page size matches the full-page check in the observer.
        hashMap["pageSize"] = 20
        mViewModel.articleList(hashMap)
    }

    override fun initObserver() {
        super.initObserver()
        mViewModel.articleListLiveData.observe(this) { list ->

            mSuperRefreshManager?.finish()

            // A zero cursor means a first page or refresh, so the rows are replaced and the empty
            // view is shown for a null or empty result.
            if (lastId == 0) {
                mAdapter?.setNewInstance(list?.toMutableList())
                mSuperRefreshManager?.setEmptyVisibility(Lists.isEmpty(list))
            } else {
                mAdapter?.addData(Lists.listToArrayList(list))
            }
            // A full page of 20 keeps load-more enabled, while 13 rows or a null result turn it
            // off.
            mSuperRefreshManager?.setEnableLoadMore(list != null && list.size == 20)
        }
    }

    /**
     * Each lazy load posts the file-change event with false; the list itself is loaded by the auto
     * refresh in initView.
     */
    override fun lazyLoad() {
        EventBus.getDefault().post(CloudDiskFileChengeEvent(false))
    }

    /**
     * Builds a popup anchored to the row that lists the report types.
     */
    private fun showTip(anchorView: View, position: Int, entity: BBSEntity) {
        // The popup's arrow and tip gravities switch depending on whether the anchor sits lower on
        // screen than this height.
        val maxHeight = dp2px(211)
        object : TransformersTip(anchorView, R.layout.dialog_bbs_report_layout) {

            override fun initView(contentView: View) {
                contentView.findViewById<RecyclerView>(R.id.recyclerView).run {
                    val adapter = KotlinAdapter.Builder<DictEntity>(R.layout.item_bbs_report_layout)
                        .addBindView { helper, item ->
                            helper.setText(R.id.textView, item.remark)
                        }
                        .onItemClick { helper, item ->
                            dismissTip()

                        }
                        .create()
                    // This reads the same newArticle list whose presence the report click checked.
                    adapter.setNewInstance(mViewModel.reportTypeLiveData.value?.newArticle?.toMutableList())

                    this.adapter = adapter
                }

            }
        }
            .setArrowGravity(if (anchorView.locationYOnScreen > maxHeight) 272 else 257)
            .setBgColor(Color.WHITE)
            .setArrowHeightDp(9)
            .setRadiusDp(8)
            .setShadowColor(Color.parseColor("#33000000"))
            .setShadowSizeDp(15)
            .setTipGravity(if (anchorView.locationYOnScreen > maxHeight) 129 else 144)
            .setBackgroundDimEnabled(true)
            .setDismissOnTouchOutside(true).apply {
                // The popup spans the full screen width, or 345dp when there is no context.
                setWidth(context?.getScreenWidthPx() ?: dp2px(345))
                show()
            }
    }

    companion object {
        /**
         * Returns a fragment with an empty argument bundle.
         */
        fun newInstance(): ZBBSListFragment {
            val args = Bundle()
            val fragment = ZBBSListFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
