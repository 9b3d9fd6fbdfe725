package com.lannerio.clouddisk.view.resource

import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.BBSEntity
import com.lannerio.clouddisk.entity.CommentEntry
import com.lannerio.clouddisk.entity.ShareEntity
import com.lannerio.clouddisk.event.BBSCollectByIdEvent
import com.lannerio.clouddisk.event.BBSCollectEvent
import com.lannerio.clouddisk.event.BBSLikeEvent
import com.lannerio.clouddisk.utils.Utils
import com.lannerio.clouddisk.view.clouddisk.QrCodeFragment
import com.lannerio.framework.core.base.BaseLazyListFragment
import com.lannerio.framework.core.ext.copy
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.widget.SuperRefreshManager
import com.lannerio.wechathelper.WeChatHelper
import com.lannerio.wechathelper.enums.Scene
import com.lannerio.wechathelper.listener.OnWeChatShareListener
import com.timmy.tdialog.TDialog
import org.greenrobot.eventbus.EventBus

class BBSDetailFragment : BaseLazyListFragment(), OnWeChatShareListener {
    private var commentListAdapter: BaseQuickAdapter<CommentEntry, BaseViewHolder>? = null
    private var mCommentSuperRefreshManager: SuperRefreshManager? = null
    private var mDialog: TDialog? = null
    private var mDialogCommentEntry: CommentEntry? = null
    internal var currentBbsEntry: BBSEntity? = null

    private fun onCommentAdded(value: CommentEntry) {
        // New comments are inserted at position 0 so the newest appears first. The empty view is
        // hidden right after, since the list now has at least one item.
        getCommentListAdapter()?.addData(0, value)
        mCommentSuperRefreshManager?.setEmptyVisibility(false)
        // Clearing the input after a successful add keeps the same reply text from being submitted
        // twice.
        mDialog?.view?.findViewById<EditText>(R.id.et_comment)?.text?.clear()
        mDialog?.view?.findViewById<TextView>(R.id.tv_comment_reply_count)?.text =
            getString(R.string.text_x_reply, Utils.getCountStr((mDialogCommentEntry?.subCount ?: 0L) + 1L))
        // This must stay after the label update. Moving it above would make the label show the
        // count plus two.
        mDialogCommentEntry?.subCount = mDialogCommentEntry?.subCount!! + 1
        // A full refresh follows the local insert, so the list is reloaded from its source after
        // the optimistic update.
        refresh()
    }
    /**
     * The selected option is matched by comparing its label with localized strings. Changing any
     * of these string resources changes which branch runs. A null entity, or a label that matches
     * nothing, does nothing beyond dismissing the progress indicator.
     */
    private fun onShareOptionSelected(value: Pair<ShareEntity?, String>) {
        dismissProgress()
        val shareEntryStr = value.second
        val shareEntry = value.first
        if (shareEntry != null) {
            val content: String
            // Category 8 shares the user-feedback text instead of the entry content
            if (intent.getIntExtra("categoryId", 0) == 8) {
                content = getString(R.string.text_share_content_) + getString(R.string.text_user_feedback)
            }else{
                content = getString(R.string.text_share_content_) + shareEntry.shareContent
            }

            // Session sends to a single chat, while Timeline in the next branch posts to moments.
            // Both use the app logo as the thumbnail.
            if (shareEntryStr == getString(R.string.text_wechat_friends)) {
                val bmp = NBSBitmapFactoryInstrumentation.decodeResource(requireContext().resources, R.mipmap.ic_logo)
                WeChatHelper.getInstance(requireContext()).shareWebPage(
                    bmp,
                    Scene.Session,
                    shareEntry.link.toString(),
                    getString(R.string.app_name),
                    content,
                    this
                )
            } else if (shareEntryStr == getString(R.string.text_wechat_moments)) {
                val bmp = NBSBitmapFactoryInstrumentation.decodeResource(requireContext().resources, R.mipmap.ic_logo)
                // In this branch the content is passed before the app name, the reverse of the
                // Session call above.
                WeChatHelper.getInstance(requireContext()).shareWebPage(
                    bmp,
                    Scene.Timeline,
                    shareEntry.link.toString(),
                    content,
                    getString(R.string.app_name),
                    this
                )
            }
            else if (shareEntryStr == getString(R.string.text_encrypted_url)) {
                (
                        """
                            ${getString(R.string.text_sloong_share_file_)}${shareEntry.shareContent}
                            ${getString(R.string.text_extract_code)}${shareEntry.shareCode}
                            ${getString(R.string.text_link_)}${shareEntry.link}
                        """).trimIndent().copy()
                showToast(getString(R.string.text_url_copy_success))
            }
            else if (shareEntryStr == getString(R.string.text_public_url)) {
                (
                        """
                            ${getString(R.string.text_sloong_share_file_)}${shareEntry.shareContent}
                            ${getString(R.string.text_link_)}${shareEntry.link}
                        """).trimIndent().copy()
                showToast(getString(R.string.text_url_copy_success))
            } else if (shareEntryStr == getString(R.string.text_qrcode)) {
                // The QR code screen is started with the raw link, not the composed share text.
                QrCodeFragment.startActivity(activity, shareEntry.link)
            }
        }
    }
    /**
     * The same dispatch as onShareOptionSelected, except the shared text is always the entry's
     * shareContent with no category check, and both WeChat scenes pass the app name first.
     */
    private fun onShareOptionSelectedDefault(value: Pair<ShareEntity?, String>) {
        dismissProgress()
        val shareEntryStr = value.second
        val shareEntry = value.first
        if (shareEntry != null) {
            if (shareEntryStr == getString(R.string.text_wechat_friends)) {
                val bmp = NBSBitmapFactoryInstrumentation.decodeResource(requireContext().resources, R.mipmap.ic_logo)
                WeChatHelper.getInstance(requireContext()).shareWebPage(
                    bmp,
                    Scene.Session,
                    shareEntry.link.toString(),
                    getString(R.string.app_name),
                    getString(R.string.text_share_content_) + shareEntry.shareContent,
                    this
                )
            } else if (shareEntryStr == getString(R.string.text_wechat_moments)) {
                val bmp = NBSBitmapFactoryInstrumentation.decodeResource(requireContext().resources, R.mipmap.ic_logo)
                WeChatHelper.getInstance(requireContext()).shareWebPage(
                    bmp,
                    Scene.Timeline,
                    shareEntry.link.toString(),
                    getString(R.string.app_name),
                    getString(R.string.text_share_content_) + shareEntry.shareContent,
                    this
                )
            }
            else if (shareEntryStr == getString(R.string.text_encrypted_url)) {
                (
                        """
                            ${getString(R.string.text_sloong_share_file_)}${shareEntry.shareContent}
                            ${getString(R.string.text_extract_code)}${shareEntry.shareCode}
                            ${getString(R.string.text_link_)}${shareEntry.link}
                        """).trimIndent().copy()
                showToast(getString(R.string.text_url_copy_success))
            }
            else if (shareEntryStr == getString(R.string.text_public_url)) {
                (
                        """
                            ${getString(R.string.text_sloong_share_file_)}${shareEntry.shareContent}
                            ${getString(R.string.text_link_)}${shareEntry.link}
                        """).trimIndent().copy()
                showToast(getString(R.string.text_url_copy_success))
            } else if (shareEntryStr == getString(R.string.text_qrcode)) {
                QrCodeFragment.startActivity(activity, shareEntry.link)
            }
        }
    }
    private fun onCommentDialogRequested(value: CommentEntry?) {
        dismissProgress()
        // A null entry skips the dialog but still clears the progress indicator.
        if (value != null) commentDialog(value, false)
    }
    private fun onLikeResult(value: Boolean) {
        dismissProgress()
        // Local state changes only when the server reports success. A false result just clears the
        // progress indicator.
        if (value) {
            currentBbsEntry?.giveLike()
            view?.findViewById<TextView>(R.id.tvLikeNum)?.text = Utils.getCountStr(currentBbsEntry?.likeNum)
            view?.findViewById<ImageView>(R.id.likeView)?.setImageResource(R.drawable.vector_praise_selected)
            // List screens are told which row changed. The "position" and "fromList" extras
            // default to 0 when they are missing.
            EventBus.getDefault().post(BBSLikeEvent(true,intent.getIntExtra("position",0),intent.getIntExtra("fromList",0)))
        }
    }
    private fun onUnlikeResult(value: Boolean) {
        dismissProgress()
        if (value) {
            currentBbsEntry?.cancelLike()
            view?.findViewById<TextView>(R.id.tvLikeNum)?.text = Utils.getCountStr(currentBbsEntry?.likeNum)
            view?.findViewById<ImageView>(R.id.likeView)?.setImageResource(R.drawable.vector_praise)
            EventBus.getDefault().post(BBSLikeEvent(false,intent.getIntExtra("position",0),intent.getIntExtra("fromList",0)))
        }
    }
    private fun onCancelCollectResult(value: Int) {
        dismissProgress()
        // Unlike the like handlers, the collect handlers ignore the result value and always update
        // local state.
        currentBbsEntry?.cancelCollect()
        view?.findViewById<TextView>(R.id.tvCollectNum)?.text = Utils.getCountStr(currentBbsEntry?.collectNum)
        view?.findViewById<ImageView>(R.id.collectView)?.setImageResource(R.drawable.vector_bbs_heart_gray)
        EventBus.getDefault().post(BBSCollectEvent(false,intent.getIntExtra("position",0),intent.getIntExtra("fromList",0)))
        // Two events are posted: one by list position and one by entity id. Screens that do not
        // share the position index can still find the row by id. The id is null when no entity is
        // loaded.
        EventBus.getDefault().post(BBSCollectByIdEvent(false,currentBbsEntry?.id,intent.getIntExtra("fromList",0)))
    }
    private fun onCollectResult(value: Int) {
        dismissProgress()
        currentBbsEntry?.collect()
        view?.findViewById<TextView>(R.id.tvCollectNum)?.text = Utils.getCountStr(currentBbsEntry?.collectNum)
        view?.findViewById<ImageView>(R.id.collectView)?.setImageResource(R.drawable.vector_bbs_heart_red)
        EventBus.getDefault().post(BBSCollectEvent(true,intent.getIntExtra("position",0),intent.getIntExtra("fromList",0)))
        // This mirrors the cancel path with true, so listeners toggle the same row in both
        // directions.
        EventBus.getDefault().post(BBSCollectByIdEvent(true,currentBbsEntry?.id,intent.getIntExtra("fromList",0)))
    }
}
