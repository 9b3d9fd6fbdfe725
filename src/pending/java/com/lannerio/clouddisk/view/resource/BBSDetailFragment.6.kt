package com.lannerio.clouddisk.view.resource

import android.content.Context
import android.view.LayoutInflater
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.CommentEntry
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.entity.PushDataEntity
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.framework.core.base.BaseLazyListFragment
import com.lannerio.framework.core.ext.loadUrlWiteCacheKey
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.visibility
import com.lannerio.framework.core.widget.SuperRefreshManager
import com.lannerio.wechathelper.listener.OnWeChatShareListener
import kotlinx.android.synthetic.main.fragment_bbs_detail.*

class BBSDetailFragment : BaseLazyListFragment(), OnWeChatShareListener {

    var listAdapter: BaseQuickAdapter<CommentEntry, BaseViewHolder>? = null
    var mPushDataEntity: PushDataEntity? = null
    var mTextButtonInTitleRight: TextView? = null
    private var mCommentSuperRefreshManager: SuperRefreshManager? = null
    var commentListAdapter: BaseQuickAdapter<CommentEntry, BaseViewHolder>? = null

    private var commentCurrentPage = 1

    private var commentCount = 0L

    var keyBoardShow = false

    var currentFileEntry: MutableList<FileEntity>? = mutableListOf()



    override fun initObserver() {
        super.initObserver()

        mBBSViewModel.singleBannerInArticleLiveData.observe(this) {
            if (it != null) {
                // The ad block is shown only when a banner arrives; a null banner leaves it as it
                // was.
                clAdv.visibility()
                ivAdv.loadUrlWiteCacheKey(it.imageUrl, it.img, isCenterCrop = true)
                // The ad tip label is shown only when adStatus is 1.
                tvAdvTip.visibility(it.adStatus == 1)
                tvAdvTitle.text = it.title

                clAdv.onClick(clickAction = AdvClickAction(it, this@BBSDetailFragment))
            }
        }

        mBBSViewModel.getReportStatusLiveData.observe(this) {
            // A title button is added each time report status arrives, and the text is then chosen
            // from the status, where 0 means already reported.
            mTextButtonInTitleRight = addTextButtonInTitleRight(getString(R.string.text_report)) as? TextView
            dismissProgress()
            if (it?.status == 0) {
                mTextButtonInTitleRight?.text = getString(R.string.text_reported)
            } else {
                mTextButtonInTitleRight?.text = getString(R.string.text_report)
            }
        }

        mIpfsViewModel.commentListData.observe(this) { it ->
            dismissProgress()
            mSuperRefreshManager?.finish()
            mSuperRefreshManager?.setEnableRefresh(!it.isNullOrEmpty())
            // Load-more stays enabled only when this page returned exactly 100 items, so 100 is
            // taken as the page size; a page of 99 or an empty or null page ends paging.
            mSuperRefreshManager?.setEnableLoadMore(!it.isNullOrEmpty() && it.size == 100)
            if (currentPage == 1) {
                // Page one replaces the list; a null result gives an empty list here, while later
                // pages with null data add nothing.
                listAdapter?.setNewInstance(it?.toMutableList())
                // The empty-comment footer is added only on an empty first page; the footers are
                // always cleared first so they never stack across refreshes.
                if (Lists.isEmpty(it)) {
                    listAdapter?.removeAllFooterView()
                    listAdapter?.addFooterView(LayoutInflater.from(context).inflate(
                        R.layout.comment_empty_layout, null
                    ))
                } else {
                    listAdapter?.removeAllFooterView()
                }
                mPushDataEntity?.run {
                    when {
                        this.rootId < 0L -> {
                        }
                        this.rootId == 0L -> {
                        }
                        else -> {

                        }
                    }
                }

            } else {
                it?.let { it1 -> listAdapter?.addData(it1.toMutableList()) }
            }
            // This overrides the earlier setEnableRefresh call, so once any comment page arrives
            // pull-to-refresh is always off, whatever the page held.
            mSuperRefreshManager?.setEnableRefresh(false)
            // Show the bottom bar only when the post has attached files
            forum_detail_bottom_layout.postDelayed(
                {
                    // Safe call because the view may be gone by the time the delayed action runs.
                    forum_detail_bottom_layout?.visibility((currentFileEntry?.size ?: 0) > 0)
                }, 500 )
        }
        mViewModel.saveSnapshotShareFilesSuccess.observe(this) {
            // baseActivity must be a FragmentActivity, or the cast throws.
            DialogUtils.showTipDialog(
                baseActivity as FragmentActivity,
                getString(R.string.text_tip),
                getString(R.string.text_save_success_and_to_see), SaveSnapshotTipDismiss,
                confirmAction = SaveSnapshotTipConfirm
            )
        }
        mViewModel.saveShareFilesSuccess.observe(this) {
            DialogUtils.showTipDialog(
                baseActivity as FragmentActivity,
                getString(R.string.text_tip),
                getString(R.string.text_save_success_and_to_see), SaveFileTipDismiss,
                confirmAction = SaveFileTipConfirm
            )
        }
        mIpfsViewModel.commentChildListData.observe(this) { it ->
            mCommentSuperRefreshManager?.finish()
            mCommentSuperRefreshManager?.setEnableRefresh(!it.isNullOrEmpty())
            // The child-comment list pages the same way as the main list, with its own page
            // counter and refresh manager, and also assumes a page size of 100.
            mCommentSuperRefreshManager?.setEnableLoadMore(!it.isNullOrEmpty() && it.size == 100)
            if (commentCurrentPage == 1) {
                // Unlike the main list, a null first page leaves the old child comments in place;
                // only the empty view is shown.
                it?.let { it1 -> commentListAdapter?.setNewInstance(it1.toMutableList()) }
                mCommentSuperRefreshManager?.setEmptyVisibility(Lists.isEmpty(it))
            } else {
                it?.let { it1 -> commentListAdapter?.addData(it1.toMutableList()) }
            }
            mCommentSuperRefreshManager?.setEnableRefresh(false)
        }

        mIpfsViewModel.commentSuccess.observe(this) {
            val imm: InputMethodManager? =
                context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // view!! throws if this fires after the fragment's view is destroyed.
            imm?.hideSoftInputFromWindow(view!!.windowToken, 0)
            // The count is bumped locally and the new comment goes in at position 0, so no reload
            // is needed to show it.
            updateCommentCount(commentCount + 1L)
            listAdapter?.addData(0, it)
            // The list now holds at least one comment, so the empty-comment footer no longer
            // applies.
            listAdapter?.removeAllFooterView()
            et_input.text?.clear()
            // The comment button and bottom bar are swapped back only when the keyboard is hidden;
            // otherwise that layout is left as it is.
            if (!keyBoardShow) {
                tv_comment_push.visibility(false)
                bottom_comment_layout.visibility(true)
            }
        }

        mIpfsViewModel.commentReplySuccess.observe(this) {
            handleCommentReply(it)
        }

        mViewModel.resourceShareLiveData.observe(this) {
            // The pair members are cast to Long?, so a non-Long value throws ClassCastException.
            handleResourceShare(it.first as Long?, it.second as Long?)
        }
        mViewModel.saveFileShareLiveData.observe(this) {
            handleFileShare(it.first as Long?, it.second as Long?)
        }
        mBBSViewModel.commentDetailLiveData.observe(this) {
            handleCommentDetail(it)
        }
        mBBSViewModel.bbsLikeLiveData.observe(this) {
            handleBbsLike(it)
        }
        mBBSViewModel.bbsLikeCancelLiveData.observe(this) {
            handleBbsLikeCancel(it)
        }

        mBBSViewModel.cancelCollectArticleLiveData.observe(this) {
            handleCancelCollect(it)
        }

        mBBSViewModel.collectArticleLiveData.observe(this) {
            handleCollect(it)
        }

        mBBSViewModel.articleReportLiveData.observe(this) {
            handleArticleReport(it)
        }

        mBBSViewModel.createResourceOrderLiveData.observe(this) {
            handleCreateResourceOrder(it)
        }

        mBBSViewModel.payResourceOrderLiveData.observe(this) {
            handlePayResourceOrder(it)
        }

        mBBSViewModel.confirmPayOrderLiveData.observe(this) {
            handleConfirmPayOrder(it)
        }

        mBBSViewModel.createRewardOrderLiveData.observe(this) {
            handleCreateRewardOrder(it)
        }

        mBBSViewModel.payRewardOrderLiveData.observe(this) {
            handlePayRewardOrder(it)
        }

        mBBSViewModel.confirmPayRewardOrderLiveData.observe(this) {
            handleConfirmPayRewardOrder(it)
        }

        mBBSViewModel.delCommentLiveData.observe(this) {
            handleDelComment(it)
        }
    }


}
