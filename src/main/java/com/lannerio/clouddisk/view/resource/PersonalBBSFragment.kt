/*
 * Shows one user's profile header and a paged list of that user's posts. The screen is opened
 * through start, which passes the user's id, name and avatar hash as intent extras. initView reads
 * those extras and requests the user's punishment, report and blacklist status. It also wires the
 * refresh manager, whose refresh and load-more listeners both call getData with the current page.
 * Results come back through the LiveData observers registered in initObserver, which dismiss the
 * progress indicator and update the header or the adapter. EventBus events either reload the list
 * or query the report status again.
 */
package com.lannerio.clouddisk.view.resource

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.config.AppConfig
import com.lannerio.clouddisk.entity.BBSEntity
import com.lannerio.clouddisk.event.RefreshBBSListEvent
import com.lannerio.clouddisk.event.ReportSuccessEvent
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.clouddisk.view.message.ConversationActivity
import com.lannerio.clouddisk.view.resource.report.ReportDialogFragment
import com.lannerio.clouddisk.viewmodel.BBSViewModel
import com.lannerio.clouddisk.viewmodel.UserViewModel
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseLazyListFragment
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.loadUrl
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.visible
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.kernel.config.GlobalSetting
import kotlinx.android.synthetic.main.fragment_personal_bbs_layout.*
import org.greenrobot.eventbus.Subscribe

/**
 * 往期帖子详情
 */
class PersonalBBSFragment : BaseLazyListFragment() {

    @BindViewModel
    lateinit var mViewModel: BBSViewModel

    @BindViewModel
    lateinit var mUserViewModel: UserViewModel

    var lastId: Int = 0

    /**
     * Filled from the intent in initView and reused for the avatar URL, the blacklist request, the
     * chat screen and the post query; each stays null when its extra is absent.
     */
    var userId: String? = null
    var userName: String? = null
    var img: String? = null

    /**
     * Built in initView only when mSuperRefreshManager is non-null, so every use goes through a
     * safe call.
     */
    var mAdapter: KotlinAdapter<BBSEntity>? = null

    /**
     * Turns off the base fragment's title bar and supplies the layout that the synthetic view
     * references point into.
     */
    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.apply {
            mHasTitle = false
            mContentLayoutId = R.layout.fragment_personal_bbs_layout
        }
    }

    override fun initView(view: View) {
        super.initView(view)

        // These keys must match the ones written by start in the companion object.
        userId = intent.getStringExtra("KEY_ID")
        userName = intent.getStringExtra("KEY_KEY1")
        img = intent.getStringExtra("KEY_KEY2")

        tvName.text = userName
        // img is used as an IPFS content hash under the configured gateway, giving a URL of the
        // form gateway/ipfs/<img>?filename=avator.jpg.
        ivAvator.loadUrl(
            "${AppConfig.ipfsGateway}/ipfs/${img}?filename=avator.jpg",
            R.mipmap.ic_avator_defalut,
            R.mipmap.ic_avator_defalut
        )

        tvBack.onClick {
            finish()
        }

        mUserViewModel.getPunishStatus(hashMapOf("userId" to userId))
        // This progress indicator is dismissed by the report-status observer, and the
        // punish-status observer also dismisses it.
        showProgress()
        mViewModel.getReportStatus(refuseUserId = userId)

        tvReport.onClick {
            // The observer labels status 0 as already reported, so the dialog opens for any other
            // status, including a missing value.
            val reported = mViewModel.getReportStatusLiveData.value?.status == 0
            if (!reported) {
                ReportDialogFragment.newInstance(refuseUserId = userId).show(activity)
            }
        }
        llAddBlackList?.onClick {
            // A status of 2 is taken as already blacklisted and the tap is ignored; the label
            // logic below shows "already added" for every value except 1.
            if (mUserViewModel.blackStatusLiveData.value == 2) {
                return@onClick
            }
            // Nothing is sent until the user confirms. The progress shown on confirm is cleared by
            // the addBlacklistLiveData observer.
            DialogUtils.showTipDialog(baseActivity as FragmentActivity,
                getString(R.string.text_tip),
                getString(R.string.text_add_black_list_tip),
                {},
                mActionSure = {
                    showProgress()
                    mUserViewModel.addBlacklist(
                        hashMapOf(
                            "refuseUserId" to userId,
                            "refuseUserName" to userName,
                            "refuseUserImg" to img
                        )
                    )
                })
        }

        mSuperRefreshManager?.let { mgr ->
            mgr.emptyIcon.setImageResource(R.mipmap.ic_bbs_empty)
            mgr.setEmptyString(getString(R.string.text_no_bbs_data))

            mAdapter = KotlinAdapter.Builder<BBSEntity>(R.layout.item_bbs_list_layout)
                .setNewData(Lists.newArrayList())
                .addBindView { holder, item ->

                    holder.setText(R.id.tvTitle, item.title ?: "")
                    // The content line is hidden whenever the content is null or empty.
                    holder.setText(R.id.tvContent, item.content ?: "")
                    holder.setGone(R.id.tvContent, TextUtils.isEmpty(item.content))
                    holder.setGone(R.id.ivReport, TextUtils.equals(item.userId, GlobalSetting.userId))

                    holder.setGone(R.id.ivReport, true)

                    holder.setText(R.id.tvName, item.author?.nickname ?: "")
                    holder.getView<ImageView>(R.id.ivAvator)
                        .loadUrl(
                            item.author?.getFullAvator(),
                            R.mipmap.ic_avator_defalut,
                            R.mipmap.ic_avator_defalut
                        )

                    // Tapping only requests the article report types when no newArticle entry has
                    // been loaded yet.
                    holder.getView<ImageView>(R.id.ivReport).onClick {
                        // Load the report types if they have not been fetched yet
                        val missingTypes = mViewModel.reportTypeLiveData.value?.newArticle == null
                        if (missingTypes) {
                            mViewModel.reportType(hashMapOf("t" to "article"))
                        }
                    }

                    holder.setText(R.id.tvTime, item.getTime())
                }.onItemClick { _, item ->
                    IntentBuilder.Builder()
                        .putExtra("KEY_DATA", item)
                        .startParentActivity(this, BBSDetailFragment::class.java)
                }
                .create()
            mSuperRefreshManager?.setAdapter(mAdapter)
            // A refresh resets to page 1, so the list observer replaces the adapter's data instead
            // of appending to it.
            mSuperRefreshManager?.setOnRefreshListener {
                currentPage = 1
                getData()
            }
            mSuperRefreshManager?.setEnableRefresh(true)
            // Starts the first page load through the refresh listener set above, so initView never
            // calls getData directly.
            mSuperRefreshManager?.autoRefresh()
            mSuperRefreshManager?.setOnLoadMoreListener {
                // Each load-more moves to the next page, and the observer appends that page to the
                // adapter.
                currentPage = currentPage + 1
                getData()
            }
        }
        mViewModel.reportType(hashMapOf("t" to "article"))

        tvSendMessage?.onClick {
            // Messaging is refused when the viewed id equals the logged-in user's id.
            if (TextUtils.equals(GlobalSetting.userId, userId)) {
                getString(R.string.text_cannot_send_msg_to_yourselfs).showToast()
                return@onClick
            }
            ConversationActivity.start(baseActivity!!, userId, userName, img)
        }

        blackStatus()
    }

    /**
     * 刷新帖子列表
     */
    @Subscribe
    fun onMessageEvent(e: RefreshBBSListEvent) {
        // Goes through the refresh listener, so the list reloads from page 1.
        mSuperRefreshManager?.autoRefresh()
    }

    /**
     * 举报成功
     */
    @Subscribe
    fun onMessageEvent(e: ReportSuccessEvent) {
        // Only events carrying a non-empty refuseUserId trigger a new query; the query uses this
        // screen's userId.
        if (!TextUtils.isEmpty(e.refuseUserId)) {
            showProgress()
            mViewModel.getReportStatus(refuseUserId = userId)
        }
    }

    fun getData() {
        // isViewMe is true when the viewed user is the logged-in one. The page size of 20 must
        // stay equal to the 20 the list observer uses to decide whether to allow load-more.
        mViewModel.bbsArticleList(
            hashMapOf(
                "isViewMe" to TextUtils.equals(userId, GlobalSetting.userId),
                "queryUserId" to userId,
                "pageNum" to currentPage,
                "pageSize" to 20
            )
        )
    }

    /**
     * 查询黑名单状态
     */
    fun blackStatus() {
        // Cleared by the blackStatusLiveData observer.
        showProgress()
        mUserViewModel.blackStatus(userId.orEmpty())
    }

    override fun lazyLoad() {
    }

    override fun initObserver() {
        super.initObserver()
        mUserViewModel.getPunishStatusLiveData.observe(this, {
            dismissProgress()
            // A disabled account takes precedence: when both flags are 1, only the disabled tag
            // shows and the banned tag is hidden.
            when {
                it.userDisabledStatus == 1 -> {
                    tvBannedAccountTag.visible()
                    tvBannedTag.gone()
                }
                it.estoppelStatus == 1 -> {
                    tvBannedTag.visible()
                }
            }
        })

        mViewModel.bbsListLiveData.observe(this, {
            mSuperRefreshManager?.finish()
            // Page 1 replaces the adapter contents and toggles the empty view, while later pages
            // are appended.
            if (currentPage == 1) {
                mAdapter?.setNewInstance(it?.toMutableList())
                mSuperRefreshManager?.setEmptyVisibility(Lists.isEmpty(it))
            } else {
                val list = Lists.listToArrayList(it)
                mAdapter?.addData(list)
            }
            // Load-more stays on only after a full page arrives. For example, 20 items keep it on,
            // while 7 items or null turn it off.
            mSuperRefreshManager?.setEnableLoadMore(it != null && it.size == 20)
        })
        mUserViewModel.addBlacklistLiveData.observe(this, {
            dismissProgress()
            getString(R.string.text_add_blacklist_succeeded).showToast()
            // Queries the status again so the button switches to its added appearance.
            blackStatus()
        })
        mUserViewModel.blackStatusLiveData.observe(this, {
            dismissProgress()
            // Only status 1 shows the add label with the icon; any other value shows the
            // already-added label with all drawables removed.
            when (it) {
                1 -> {
                    tvAddBlackList.text = getString(R.string.text_add_blacklist)
                    tvAddBlackList.setCompoundDrawablesWithIntrinsicBounds(
                        R.mipmap.ic_black_list,
                        0,
                        0,
                        0
                    )
                }
                else -> {
                    tvAddBlackList.text = getString(R.string.text_already_added_blacklist)
                    tvAddBlackList.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        0,
                        0
                    )
                }
            }
        })
        mViewModel.getReportStatusLiveData.observe(this, {
            dismissProgress()
            tvReport?.text =
                if (it?.status == 0) getString(R.string.text_reported) else getString(R.string.text_report)
        })
    }

    companion object {
        /**
         * Opens this fragment inside a parent activity, passing the extras that initView reads
         * back.
         */
        fun start(
            context: Activity?,
            userId: String?,
            userName: String?,
            img: String?
        ) {
            IntentBuilder.Builder()
                .putExtra("KEY_ID", userId)
                .putExtra("KEY_KEY1", userName)
                .putExtra("KEY_KEY2", img)
                .startParentActivity(context, PersonalBBSFragment::class.java)
        }
    }
}
