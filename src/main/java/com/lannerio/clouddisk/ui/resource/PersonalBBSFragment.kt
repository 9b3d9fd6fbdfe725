/*
 * Shows one user's BBS profile: their name, avatar, punishment tags, report and blacklist actions,
 * and a paged list of their articles. The user id, name and avatar key arrive as intent extras
 * written by start() and read in initView(). Each view-model request sends its result to a
 * LiveData observer set up in initObserver(), which updates the views and hides the progress
 * indicator. Paging state is shared through currentPage, which the refresh and load-more listeners
 * set before getData() runs, and which the list observer reads to decide between replacing and
 * appending.
 */
package com.lannerio.clouddisk.ui.resource

import android.app.Activity
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.fragment.app.FragmentActivity
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.config.AppConfig
import com.lannerio.clouddisk.entity.BBSEntity
import com.lannerio.clouddisk.event.RefreshBBSListEvent
import com.lannerio.clouddisk.event.ReportSuccessEvent
import com.lannerio.clouddisk.ui.resource.report.ReportDialogFragment
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.clouddisk.utils.GetwaySignUtil
import com.lannerio.clouddisk.view.cloudresources.CloudResourcesDetailFragment
import com.lannerio.clouddisk.viewmodel.BBSViewModel
import com.lannerio.clouddisk.viewmodel.UserViewModel
import com.lannerio.clouddisk.widget.MediumBoldTextView
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseLazyListFragment
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.ext.loadUrl
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.visible
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.kernel.config.GlobalSetting
import org.greenrobot.eventbus.Subscribe

/**
 * 描述: 个人BBS
 */

class PersonalBBSFragment : BaseLazyListFragment() {

    /**
     * Profile owner id from "KEY_ID"; used for every query on this page and may be null.
     */
    var userId: String? = null
    var userName: String? = null
    var img: String? = null
    /**
     * Not read or written anywhere else in this class.
     */
    var lastId = 0
    var mAdapter: KotlinAdapter<BBSEntity>? = null

    @BindViewModel
    lateinit var mViewModel: BBSViewModel

    @BindViewModel
    lateinit var mUserViewModel: UserViewModel

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.apply {
            mContentLayoutId = R.layout.fragment_personal_bbs_layout
            mHasTitle = false
        }
    }

    override fun lazyLoad() {
    }

    override fun initView(view: View) {
        super.initView(view)
        // These extra keys must match the ones written in start() below.
        userId = intent.getStringExtra("KEY_ID")
        userName = intent.getStringExtra("KEY_KEY1")
        img = intent.getStringExtra("KEY_KEY2")
        requireView().findViewById<TextView>(R.id.tvName).text = userName

        // The avatar URL is the IPFS gateway path for the img key, passed through GetwaySignUtil
        // together with the key and the common duration; the default avatar covers both the
        // placeholder and the error image.
        requireView().findViewById<ImageFilterView>(R.id.ivAvator).loadUrl(
            GetwaySignUtil.getUrl(
                AppConfig.ipfsGateway + "/ipfs/$img?filename=avator.jpg",
                img,
                0,
                GetwaySignUtil.commonDurationHours
            ),
            R.mipmap.ic_avator_defalut,
            R.mipmap.ic_avator_defalut
        )

        requireView().findViewById<ImageView>(R.id.tvBack).onClick { finish() }
        // Punishment status and report status are requested together, and each observer calls
        // dismissProgress, so the first reply to arrive hides the spinner.
        mUserViewModel.getPunishStatus(hashMapOf("userId" to userId))
        showProgress()
        mViewModel.getReportStatus(refuseUserId = userId)
        requireView().findViewById<TextView>(R.id.tvReport).onClick {

            // The report dialog opens unless the current report status is 0, which the observer
            // shows as "reported"; a null status still allows reporting.
            if (!(mViewModel.getReportStatusLiveData.value?.let { it.status == 0 } == true)) {
                ReportDialogFragment.newInstance(
                    refuseUserId = userId
                ).show(activity)
            }
        }

        requireView().findViewById<LinearLayoutCompat>(R.id.llAddBlackList).onClick {
            // Returns early only when the blacklist status is exactly 2; any other value, or no
            // value yet, opens the confirm dialog.
            if (!(mUserViewModel.getArticleBlackStatusLiveData.value?.let { it == 2 } != true)) {
                return@onClick
            }
            DialogUtils.showTipDialog(
                baseActivity as FragmentActivity,
                getString(R.string.text_tip),
                getString(R.string.text_add_black_list_tip), {

                }, mActionSure = {
                    showProgress()
                    mViewModel.addResBlackLists(
                        hashMapOf<String, Any?>(
                            "refuseUserIds" to mutableListOf(
                                userId
                            ),
                            "userId" to GlobalSetting.userId
                        )
                    )
                })
        }

        mSuperRefreshManager?.run {
            emptyIcon.setImageResource(R.mipmap.ic_bbs_empty)
            setEmptyString(getString(R.string.text_no_bbs_data))
            mAdapter = KotlinAdapter.Builder<BBSEntity>(R.layout.item_bbs_list_layout)
                .setNewData(Lists.newArrayList())
                .addBindView { viewHolder, item ->
                    viewHolder.getView<ImageView>(R.id.ivReport).onClick {
                        // Article report types are requested only when none are cached yet; once
                        // they are loaded, a click does nothing more here.
                        val list = mViewModel.reportTypeLiveData.value?.newArticle
                        if (list == null) {
                            mViewModel.reportType(hashMapOf("t" to "article"))
                        }
                    }

                    viewHolder.setText(R.id.tvTitle, item.title ?: "")
                    viewHolder.setText(R.id.tvContent, item.content ?: "")
                    viewHolder.setGone(R.id.tvContent, TextUtils.isEmpty(item.content))
                    viewHolder.setGone(R.id.ivReport, TextUtils.equals(item.userId, GlobalSetting.userId))
                    viewHolder.setGone(R.id.ivReport, true)
                    viewHolder.setText(R.id.tvName, item.author?.nickname ?: "")
                    viewHolder.getView<ImageView>(R.id.ivAvator).loadUrl(
                        item.author?.getFullAvator(),
                        R.mipmap.ic_avator_defalut,
                        R.mipmap.ic_avator_defalut
                    )
                    viewHolder.setText(R.id.tvTime, item.getTime())
                }
                .onItemClick { viewHolder, item ->
                    IntentBuilder.Builder().apply {
                        // The detail screen reads the whole entity under "KEY_DATA", so BBSEntity
                        // must be Parcelable or this cast throws.
                        putExtra("KEY_DATA", item as Parcelable)
                        startParentActivity(this@PersonalBBSFragment, CloudResourcesDetailFragment::class.java)
                    }
                }
                .create()
            setAdapter(mAdapter)
            // A refresh always restarts at page 1, so the list observer replaces the data instead
            // of appending.
            setOnRefreshListener {
                currentPage = 1
                getData()
            }
            setEnableRefresh(true)
            // autoRefresh triggers the refresh listener above, so the first page loads as soon as
            // the view is set up.
            autoRefresh()
            // The page number is raised before the request, and the observer sees a value above 1
            // and appends.
            setOnLoadMoreListener {
                currentPage += 1
                getData()
            }
        }
        // Loads the report types in advance so the item report button normally finds them cached.
        mViewModel.reportType(hashMapOf("t" to "article"))
        blackStatus()
    }

    @Subscribe
    fun onMessageEvent(e: RefreshBBSListEvent) {
        // Posting RefreshBBSListEvent reloads from page 1 through the same refresh listener.
        mSuperRefreshManager?.autoRefresh()
    }

    @Subscribe
    fun onMessageEvent(e: ReportSuccessEvent) {
        // Only the event's id is checked for emptiness; the status is then queried again for this
        // page's userId, not for the id in the event.
        if (!TextUtils.isEmpty(e.refuseUserId)) {
            showProgress()
            mViewModel.getReportStatus(refuseUserId = userId)
        }
    }

    fun getData() {
        mViewModel.bbsArticleList(
            hashMapOf<String, Any?>(
                "isViewMe" to TextUtils.equals(userId, GlobalSetting.userId),
                "queryUserId" to userId,
                "pageNum" to currentPage,
                "pageSize" to 20
            )
        )
    }

    fun blackStatus() {
        showProgress()
        // A null userId is sent as an empty string.
        mUserViewModel.getArticleBlackStatus(userId ?: "")
    }

    override fun initObserver() {
        super.initObserver()
        mUserViewModel.getPunishStatusLiveData.observe(this) {
            dismissProgress()
            // A disabled account takes precedence: the account tag is shown and the muted tag is
            // hidden; the muted tag appears only when the account is not disabled. No branch hides
            // a tag once it is shown.
            if (it.userDisabledStatus == 1) {
                requireView().findViewById<TextView>(R.id.tvBannedAccountTag).visible()
                requireView().findViewById<TextView>(R.id.tvBannedTag).gone()
            } else if (it.estoppelStatus == 1) {
                requireView().findViewById<TextView>(R.id.tvBannedTag).visible()
            }
        }

        mViewModel.bbsListLiveData.observe(this) {
            mSuperRefreshManager?.finish()
            // On page 1 the adapter data is replaced and the empty view follows the result; later
            // pages are appended.
            if (currentPage == 1) {
                mAdapter?.setNewInstance(it?.toMutableList())
                mSuperRefreshManager?.setEmptyVisibility(Lists.isEmpty(it))
            } else {
                mAdapter?.addData(Lists.listToArrayList(it))
            }
            // Load-more stays on only for a full page: 20 items keeps it enabled, while 13 items
            // or a null result turns it off.
            mSuperRefreshManager?.setEnableLoadMore(if (it == null || it.size != 20) false else true)
        }
        mViewModel.addResBlackListsLiveData.observe(this) {
            dismissProgress()
            getString(R.string.text_add_blacklist_succeeded).showToast()
            // Status is re-queried after adding, so the button label comes from the server rather
            // than being set here.
            blackStatus()
        }
        mUserViewModel.getArticleBlackStatusLiveData.observe(this) {
            dismissProgress()
            // Status 1 shows the add-to-blacklist label with its icon; any other value shows the
            // already-added label with no icon.
            if (it == 1) {
                requireView().findViewById<MediumBoldTextView>(R.id.tvAddBlackList)
                    .text = getString(R.string.text_add_blacklist)
                requireView().findViewById<MediumBoldTextView>(R.id.tvAddBlackList)
                    .setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_black_list, 0, 0, 0)
            } else {
                requireView().findViewById<MediumBoldTextView>(R.id.tvAddBlackList)
                    .text = getString(R.string.text_already_added_blacklist)
                requireView().findViewById<MediumBoldTextView>(R.id.tvAddBlackList)
                    .setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
        }
        mViewModel.getReportStatusLiveData.observe(this) {
            dismissProgress()
            val textResId =
                if (it?.let { it.status == 0 } == true) R.string.text_reported
                else R.string.text_report
            requireView().findViewById<TextView>(R.id.tvReport).text = getString(textResId)
        }
    }


    companion object {
        /**
         * Writes the three extras under the keys that initView reads.
         */
        fun start(context: Activity?, userId: String?, userName: String?, img: String?) {
            IntentBuilder.Builder()
                .putExtra("KEY_ID", userId)
                .putExtra("KEY_KEY1", userName)
                .putExtra("KEY_KEY2", img)
                .startParentActivity(context, PersonalBBSFragment::class.java)
        }
    }
}
