/*
 * Shows a paged list of BBS posts with pull-to-refresh, load-more and a per-post report popup,
 * plus the signed-in user's avatar in the header. Refresh and load-more both set the shared lastId
 * cursor and call getData, and the articleList observer reads that same cursor to decide whether
 * to replace or append rows. Report types are fetched once during view setup and cached in the
 * view model; a report tap uses that cache to build the popup, or requests it again if it is still
 * empty. A completed report or block shows a toast and triggers another refresh.
 */
package com.lannerio.clouddisk.view.bbs

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import cn.bingoogolapple.transformerstip.TransformersTip

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.BBSEntity
import com.lannerio.clouddisk.entity.DictEntity
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.event.CloudDiskFileChengeEvent
import com.lannerio.clouddisk.event.RefreshBBSListEvent
import com.lannerio.clouddisk.event.RefreshLocalUserInfoEvent
import com.lannerio.clouddisk.event.ShowDrawerEvent
import com.lannerio.clouddisk.view.clouddisk.CloudDiskSearchActivity
import com.lannerio.clouddisk.viewmodel.BBSViewModel
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseLazyListFragment
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.ext.dp2px
import com.lannerio.framework.core.ext.locationYOnScreen
import com.lannerio.framework.core.ext.getScreenWidthPx
import com.lannerio.framework.core.ext.loadUrl
import com.lannerio.framework.core.ext.loadUrlImage
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.kernel.config.GlobalSetting

import kotlinx.android.synthetic.main.fragment_bbs_layout.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class BBSListFragment : BaseLazyListFragment() {

    companion object {
        fun newInstance() = BBSListFragment().apply {
            // The Bundle is created empty, so the fragment needs no arguments to start.
            arguments = Bundle()
        }
    }

    @BindViewModel
    lateinit var mViewModel: BBSViewModel

    var mAdapter: KotlinAdapter<BBSEntity>? = null

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mHasTitle = false
        ba.mContentLayoutId = R.layout.fragment_bbs_layout
    }

    override fun initView(view: View) {
        super.initView(view)
        tvSearch.onClick {
            IntentBuilder.Builder()
                .setClass(activity, CloudDiskSearchActivity::class.java)
                .startActivity()
        }
        tvPublish.onClick {
            startParentActivity(PublishBBSFragment::class.java)
        }
        // All list setup runs inside this block, so if the refresh manager is null there is no
        // adapter, refresh or load-more, and only the report-type request below still runs.
        mSuperRefreshManager?.let {
            it.emptyIcon.setImageResource(R.mipmap.ic_bbs_empty)
            it.setEmptyString(getString(R.string.text_no_bbs_data))
            mAdapter = KotlinAdapter.Builder<BBSEntity>(R.layout.item_bbs_layout)
                .setNewData(Lists.newArrayList())
                .addBindView { holder, item ->
                    holder.getView<View>(R.id.ivAvator).onClick {
                        IntentBuilder.Builder()
                            .putExtra("KEY_DATA", item)//个人主页
                            .startParentActivity(baseActivity, PersonalBBSFragment::class.java)


                    }
                    holder.getView<View>(R.id.tvName).onClick {
                        IntentBuilder.Builder()
                            .putExtra("KEY_DATA", item)//个人主页
                            .startParentActivity(baseActivity, PersonalBBSFragment::class.java)

                    }

                    holder.getView<View>(R.id.ivReport)
                        .onClick {
                            // The popup can only open once report types have arrived. If the
                            // cached value or its article list is still null, the tap only
                            // requests the types again, and the user has to tap once more after
                            // they load.
                            var report: List<DictEntity>? = null
                            if (mViewModel.reportTypeLiveData.value != null) {
                                report = mViewModel.reportTypeLiveData.value?.article
                            }
                            if (report != null) {
                                showTip(
                                    holder.getView(R.id.viewAnchor)
                                    , holder.layoutPosition
                                    , item!!
                                )
                            } else {
                                mViewModel.reportType(
                                    hashMapOf(
                                        Pair("t", "article")
                                    )
                                )
                            }
                        }
                    holder.setText(R.id.tvTitle, item?.title.orEmpty())
                    holder.setText(R.id.tvContent, item?.content.orEmpty())
                    holder.setGone(
                        R.id.tvContent,
                        TextUtils.isEmpty(item?.content)
                    )
                    // The report button is hidden on posts whose userId equals the signed-in
                    // user's id, so users cannot report their own posts.
                    holder.setGone(
                        R.id.ivReport,
                        TextUtils.equals(item!!.userId, GlobalSetting.userId)
                    )
                    val author = item!!.author
                    holder.setText(R.id.tvName, author?.nickname.orEmpty())
                    holder.getView<ImageView>(R.id.ivAvator).loadUrl(
                        author?.fullAvator
                        , R.mipmap.ic_avator_defalut
                        , R.mipmap.ic_avator_defalut
                    )

                    holder.setText(R.id.tvTime, item!!.time)
                }.onItemClick { holder, item ->
                    IntentBuilder.Builder()
                        .putExtra("KEY_DATA", item)
                        .startParentActivity(this, BBSDetailFragment::class.java)
                }
                .create()
            it.setAdapter(mAdapter!!)
            // A refresh resets the cursor to 0. The observer treats 0 as a first page and replaces
            // all rows instead of appending them.
            it.setOnRefreshListener {
                lastId = 0
                getData()
            }
            it.setEnableRefresh(true)
            it.autoRefresh()

            //加载更多
            it.setOnLoadMoreListener {
                // The next page is keyed by the id of the last loaded post. If there is no
                // adapter, the cursor falls back to 0, which the observer handles as a fresh first
                // page.
                lastId = mAdapter?.data?.last()?.id
                    ?: 0
                getData()
            }
        }

        //获取举报目录
        mViewModel.reportType(
            hashMapOf(
                Pair("t", "article")
            )
        )
    }

    @Subscribe
    fun onMessageEvent(e: RefreshBBSListEvent) {
        // Another part of the app can post this event to force the list to reload from the first
        // page.
        mSuperRefreshManager?.autoRefresh()

    }

    @Subscribe
    fun onMessageEvent(e: RefreshLocalUserInfoEvent) {
        initUserInfo()

    }

    /**
     * This is the paging cursor. It is shared by getData and the articleList observer, so it must
     * not change between a request and its response, or the response will be placed wrongly.
     */
    var lastId = 0
    fun getData() {
        // The page size of 20 must match the size check in the articleList observer, or load-more
        // will switch off too early or stay on.
        mViewModel.articleList(
            hashMapOf(
                Pair("lastId", lastId)
                , Pair("pageSize", 20)
            )
        )
    }

    override fun initObserver() {
        super.initObserver()
        mViewModel.run {
            articleListLiveData.observe(this@BBSListFragment) {
                mSuperRefreshManager?.finish()
                // Because the check uses the cursor rather than the response, a first-page
                // response is the only case where the empty view is updated.
                if (lastId == 0) {
                    mAdapter?.setNewInstance(it?.toMutableList())
                    mSuperRefreshManager?.setEmptyVisibility(Lists.isEmpty(it))
                } else {
                    mAdapter?.addData(Lists.listToArrayList(it))
                }
                // Load-more stays enabled only when a full page came back. For example, 20 items
                // keep it on, while 13 items or a null list turn it off, which marks the end of
                // the list.
                mSuperRefreshManager?.setEnableLoadMore(it != null && it.size == 20)
            }

            // After a report or block succeeds, the list is refreshed from the first page, so the
            // server's updated list replaces the rows already shown.
            addReportOrBlockLiveData.observe(this@BBSListFragment) {
                dismissProgress()
                showToast("操作成功")
                mSuperRefreshManager?.autoRefresh()

            }

        }
    }


    override fun lazyLoad() {
        //通知云盘
        EventBus.getDefault().post(CloudDiskFileChengeEvent(false))
        initUserInfo()
    }

    /**
     * 设置用户信息
     */
    private fun initUserInfo() {
        val gson = Gson()
        // GlobalSetting.user is parsed as JSON on every call. A null or empty string yields a null
        // entity, and then the avatar and its drawer click are left unset.
        val gsonUserInfo = gson.fromJson<UserEntity>(
            GlobalSetting.user, object : TypeToken<UserEntity?>() {}.type
        )
        gsonUserInfo?.let {
            loadUrlImage(
                ivUserInfo
                , gsonUserInfo.fullAvator
                , R.mipmap.ic_avator_defalut
                , R.mipmap.ic_avator_defalut
            )
            // Tapping the header avatar does not open a page directly. It posts an event so that a
            // subscriber elsewhere can open the drawer.
            ivUserInfo.onClick {
                EventBus.getDefault().post(ShowDrawerEvent())
            }
        }

    }

    /**
     * Builds the report popup next to the tapped row. Its list comes from the cached report types,
     * and the entity gives the post id and author id that are sent with the chosen reason.
     */
    fun showTip(anchorView: View, position: Int, entity: BBSEntity) {
        val dp211 = dp2px(211)
        object : TransformersTip(anchorView, R.layout.dialog_bbs_report_layou) {
            override fun initView(view: View) {
                val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
                KotlinAdapter.Builder<DictEntity>(R.layout.item_bbs_report_layout)
                    .addBindView { holder, item ->
                        holder.setText(R.id.textView, item!!.remark)
                    }
                    .onItemClick { holder, item ->
                        showProgress()
                        // The request body pairs the post's id and author id with the code of the
                        // chosen reason, and uses the reason's remark as the message.
                        mViewModel.addReportOrBlock(
                            hashMapOf(
                                Pair("articleId", entity.id),
                                Pair("code", item!!.code),
                                Pair("message", item!!.remark),
                                Pair("userId", entity.userId),
                            )
                        )
                        // The popup closes right after the request is sent. The progress dialog
                        // stays up until the addReportOrBlock observer dismisses it.
                        dismissTip()
                    }
                    .create().apply {
                        setNewInstance(mViewModel.reportTypeLiveData.value?.article?.toMutableList())
                        recyclerView.adapter = this
                    }

            }
        }
            .apply {
                // The anchor's screen Y is compared with 211dp to choose between two arrow
                // gravities, and the tip gravity below uses the same check. Keep the two in step
                // when changing either one.
                setArrowGravity(
                    if (anchorView.locationYOnScreen > dp211) {//往上
                        272
                    } else {
                        257
                    }
                )
                setBgColor(Color.WHITE)
                setArrowHeightDp(9)
                setRadiusDp(8)
                setShadowColor(Color.parseColor("#33000000"))
                setShadowSizeDp(15)
                setTipGravity(
                    if (anchorView.locationYOnScreen > dp211) {

                        129
                    } else {
                        144
                    }
                )
                setBackgroundDimEnabled(true)
                setDismissOnTouchOutside(true)
            }.run {
                // The popup spans the full screen width when a context is available. Without one,
                // it falls back to 345dp.
                setWidth(this@BBSListFragment.context?.let { it.getScreenWidthPx() } ?: dp2px(345))
            }.show()

    }


}
