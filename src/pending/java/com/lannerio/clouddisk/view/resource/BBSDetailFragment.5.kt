package com.lannerio.clouddisk.view.resource

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.BBSBannerEntity
import com.lannerio.clouddisk.entity.BBSEntity
import com.lannerio.clouddisk.entity.CommentEntry
import com.lannerio.clouddisk.entity.PushDataEntity
import com.lannerio.clouddisk.event.ReportSuccessEvent
import com.lannerio.clouddisk.utils.Utils
import com.lannerio.framework.core.base.BaseLazyListFragment
import com.lannerio.framework.core.entity.SelfGlideUrl
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.visibility
import com.lannerio.framework.core.utils.LogUtils
import com.lannerio.wechathelper.listener.OnWeChatShareListener
import com.timmy.tdialog.TDialog
import org.greenrobot.eventbus.Subscribe

/**
 * Description: 帖子详情
 */
class BBSDetailFragment : BaseLazyListFragment(), OnWeChatShareListener {

    var mPushDataEntity: PushDataEntity? = null
    internal var currentBbsEntry: BBSEntity? = null
    private var commentCount: Long = 0
    var mTextButtonInTitleRight: TextView? = null
    var expanded = true

    // Opens the clicked link through a browser chooser, or shows an error toast if nothing can handle it
    private fun onLinkClick(url: String?) {
        // Null and empty URLs are dropped silently, with no toast.
        if (TextUtils.isEmpty(url)) {
            return
        }
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        intent.data = Uri.parse(url)
        // resolveActivity returns null when no app can open the URI, and starting the chooser in
        // that case would have nothing to offer, so an error toast is shown instead.
        if (intent.resolveActivity(activity!!.packageManager) != null) {
            LogUtils.error("zz=" + intent.resolveActivity(activity!!.packageManager).className)
            startActivity(Intent.createChooser(intent, getString(R.string.text_select_browse_tip)))
        } else {
            showToast(getString(R.string.text_url_error_tip))
        }
    }

    private fun handleBuyWidget(entry: BBSEntity) {
        val llGetRes = requireView().findViewById<ConstraintLayout>(R.id.llGetRes)
        // The purchase bar shows only for priced posts; price 0 counts as free and hides it.
        llGetRes.visibility(entry.price != 0)
        requireView().findViewById<View>(R.id.tvShareNum).visibility()

        // The download label is dark when the post is free or already paid, and grey otherwise,
        // matching the icon chosen below.
        requireView().findViewById<TextView>(R.id.tv_download).setTextColor(
            llGetRes.resources.getColor(
                if (entry.isPayed() || entry.price == 0) R.color.color_333333 else R.color.color_999999
            )
        );
        requireView().findViewById<TextView>(R.id.tv_download).setCompoundDrawablesRelativeWithIntrinsicBounds(
            0, if (entry.isPayed() || entry.price == 0) R.drawable.vector_download_20_333_selector else R.drawable.vector_download_20_999_selector,
            0, 0,
        )
        requireView().findViewById<View>(R.id.tv_download).onClick(
            listener = BuyWidgetClickListener(
                llGetRes,
                entry,
                this
            )
        )

        val tvHint = requireView().findViewById<TextView>(R.id.textView1)
        tvHint.text = llGetRes.context.getString(
            if (entry.isPayed()) R.string.text_resource_has_been_taken_down else R.string.text_get_resources_immediately
        )

        // The buy button is hidden once the post has been paid for, though its price text is still
        // set.
        requireView().findViewById<View>(R.id.btnGetRes).visibility(!entry.isPayed())
        val btnGetRes = requireView().findViewById<TextView>(R.id.btnGetRes)
        btnGetRes.text = "¥${entry.formatPrice} ${
            llGetRes.context.getString(
                R.string.text_get_resources
            )
        }"

        llGetRes.onClick(listener = BuyNowClickListener(entry, this))
    }

    private fun updateCommentCount(count: Long) {
        // The count is stored before the three labels are set, because two of them read
        // commentCount rather than the argument.
        commentCount = count
        requireView().findViewById<TextView>(R.id.tvCommentNum).text = Utils.getCountStr(count)
        requireView().findViewById<TextView>(R.id.tv_comment_list_count).text =
            getString(R.string.text_comment_, Utils.getCountStr(commentCount))
        requireView().findViewById<TextView>(R.id.tv_top_comment_count)
            .text = getString(R.string.text_comment_, Utils.getCountStr(commentCount))
    }

    var isSort = false
    var isViewAuthor = false
    private fun refresh() {
        // A refresh resets paging to page 1 with lastId 0, so the newest page replaces what is
        // shown.
        currentPage = 1
        val params = hashMapOf<String, Any?>(
            "articleId" to currentBbsEntry?.id
        )
        params["lastId"] = 0
        params["pageSize"] = 100
        params["rootId"] = 0
        params["isSort"] = isSort
        params["isViewAuthor"] = isViewAuthor
        // topCommentId is sent only when the push has rootId 0, so it is attached only to a
        // top-level comment, not a reply; without a push entity the list loads in its normal
        // order.
        if (mPushDataEntity != null && mPushDataEntity?.rootId == 0L) {
            params["topCommentId"] = mPushDataEntity?.commentId
        }

        mIpfsViewModel.getCommentList(params)
    }

    private fun loadMore() {

        // The page counter goes up before the request is sent, so currentPage already names the
        // page being fetched while the response is pending.
        ++currentPage
        // The bottom layout is hidden for every loadMore call, and nothing in this method shows it
        // again.
        requireView().findViewById<View>(R.id.forum_detail_bottom_layout).visibility(false)
        val params = hashMapOf<String, Any?>(
            "articleId" to currentBbsEntry?.id
        )
        // lastId is the id of the last comment already in listAdapter, so the next page starts
        // after it; an empty or null list sends 0, the same value refresh() uses for the first
        // page.
        params["lastId"] = if (listAdapter?.data != null) listAdapter?.data?.getOrNull(
            listAdapter?.data?.size!! - 1
        )?.id ?: 0L else 0L
        params["pageSize"] = 100
        params["rootId"] = 0
        params["isSort"] = isSort
        params["isViewAuthor"] = isViewAuthor
        if (mPushDataEntity != null && mPushDataEntity?.rootId == 0L) {
            params["topCommentId"] = mPushDataEntity?.commentId
        }

        mIpfsViewModel.getCommentList(params)
    }

    @Subscribe
    fun onMessageEvent(e: ReportSuccessEvent) {
        // An article report takes priority: if articleId is positive, the commentId is ignored and
        // the report status is fetched again from the server instead of changed locally.
        if (e.articleId > 0) {
            showProgress()
            mBBSViewModel.getReportStatus(currentBbsEntry?.id ?: 0)
        } else if (e.commentId > 0) {
            // The same comment can be shown in both adapters, so each copy is marked reported on
            // its own; only the first match in each list is changed, and a missing id changes
            // nothing but still redraws.
            var commentEntry = listAdapter?.data?.filter { it.id == e.commentId }?.getOrNull(0)
            commentEntry?.report = true
            listAdapter?.notifyDataSetChanged()

            commentEntry = commentListAdapter?.data?.filter { it.id == e.commentId }?.getOrNull(0)
            commentEntry?.report = true
            commentListAdapter?.notifyDataSetChanged()
        }
    }

    internal fun showImage(banner: BBSBannerEntity) {
        // The image dialog fills the whole screen (aspect 1.0 both ways) and can be closed by
        // tapping outside it or the close icon.
        TDialog.Builder(baseActivity?.supportFragmentManager)
            .setLayoutRes(R.layout.dialog_show_image)
            .setGravity(Gravity.CENTER)
            .setScreenHeightAspect(baseActivity, 1.0f)
            .setScreenWidthAspect(baseActivity, 1.0f)
            .setCancelableOutside(true)
            .addOnClickListener(com.lannerio.clouddisk.release.R.id.ivClose)
            .setOnViewClickListener { _, view, dialog ->
                if (view.id == com.lannerio.clouddisk.release.R.id.ivClose) {
                    dialog.dismiss()
                }
            }
            .setOnBindViewListener { viewHolder ->
                val ivImg = viewHolder.getView<View>(R.id.ivImg)
                Glide.with(requireActivity()).asFile()
                    .load(SelfGlideUrl(banner.imageLinkUrl, banner.imgLink))
                    .into(ShowImageTarget(this, ivImg))
            }
            .setOnDismissListener { }
            .create().show()
    }

    private var commentListAdapter: BaseQuickAdapter<CommentEntry, BaseViewHolder>? =
        null

    private var listAdapter: BaseQuickAdapter<CommentEntry, BaseViewHolder>? =
        null
}
