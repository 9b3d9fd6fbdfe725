package com.lannerio.clouddisk.view.resource

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.config.AppConfig
import com.lannerio.clouddisk.entity.BBSEntity
import com.lannerio.clouddisk.entity.CommentEntry
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.entity.PushDataEntity
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.event.SaveBBSFileSuccessEvent
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.clouddisk.utils.Utils
import com.lannerio.clouddisk.view.resource.report.ReportDialogFragment
import com.lannerio.clouddisk.viewmodel.IpfsViewModel
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseLazyListFragment
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.ext.loadUrlImage
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.visibility
import com.lannerio.kernel.config.GlobalSetting
import com.lannerio.wechathelper.listener.OnWeChatShareListener
import com.timmy.tdialog.TDialog
import com.timmy.tdialog.base.BindViewHolder

import kotlin.jvm.internal.Ref

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 社区详情
 **/
class BBSDetailFragment : BaseLazyListFragment(), OnWeChatShareListener {

    private var currentBbsEntry: BBSEntity? = null

    private var currentChildCommentEntry: CommentEntry? = null

    @BindViewModel
    lateinit var mIpfsViewModel: IpfsViewModel

    private var commentCurrentPage: Int = 1

    private var keyBoardShow: Boolean = false

    var mPushDataEntity: PushDataEntity? = null
    /**
     * Focus must be requested before showSoftInput, or the input method may not attach to the
     * field.
     */
    private fun showCommentKeyboard(
        editText: Ref.ObjectRef<EditText>,
        fragment: BBSDetailFragment,
        viewHolder: BindViewHolder
    ) {
        editText.element.requestFocus()
        val inputManager =
            fragment.context?.getSystemService(
                Context.INPUT_METHOD_SERVICE
            ) as InputMethodManager
        inputManager.showSoftInput(viewHolder.itemView?.findViewById<View>(R.id.et_comment), 1)
    }

    private fun handleCommentDialogClick(
        fragment: BBSDetailFragment,
        entry: CommentEntry,
        viewHolder: BindViewHolder,
        view: View,
        tDialog: TDialog
    ) {
        when (view.id) {
            R.id.btn_cancel -> tDialog.dismiss()
            R.id.tv_dialog_comment_push -> {
                // Commenting requires a bound phone number; GlobalSetting.user is parsed on each
                // tap, so a user who binds a phone can post without reopening the dialog.
                if (TextUtils.isEmpty(
                        Gson().fromJson<UserEntity>(
                            GlobalSetting.user,
                            object : TypeToken<UserEntity?>() {}.type
                        ).phone
                    )
                ) {
                    DialogUtils.showTipDialog(
                        fragment.baseActivity,
                        fragment.getString(R.string.text_tip),
                        fragment.getString(R.string.text_binding_phone_first),
                        CommentTipDismissAction,
                        okAction = CommentTipBindAction(fragment)
                    )
                    return
                }
                val text = viewHolder.getView<EditText>(R.id.et_comment).text
                // Empty text is rejected before the length check so both cases give their own
                // toast.
                if (text == null || text.isEmpty()) {
                    showToast(fragment.getString(R.string.text_input_comment_content))
                    return
                }
                // Replies longer than 100 characters are refused on the client.
                if (viewHolder.getView<EditText>(R.id.et_comment).text.length > 100) {
                    showToast(fragment.getString(R.string.text_comment_text_too_long))
                    return
                }
                fragment.mIpfsViewModel.postCommentReply(
                    hashMapOf(
                        "articleId" to fragment.currentBbsEntry?.id,
                        "content" to viewHolder.getView<EditText>(R.id.et_comment).text.toString(),
                        "parentId" to (fragment.currentChildCommentEntry?.id ?: entry.id)
                    )
                )
            }
            else -> {}
        }
    }

    /**
     * Resets paging and asks for the first 100 child comments; lastId 0 starts from the beginning.
     */
    private fun refreshCommentChild(l: Long) {
        commentCurrentPage = 1
        val params = hashMapOf<String, Any?>(
            "articleId" to currentBbsEntry?.id,
            "lastId" to 0,
            "pageSize" to 100,
            "rootId" to l
        )
        mPushDataEntity?.let {
            // A pending push overrides the requested root, so the child list opened from a
            // notification stays on that thread even if l differs.
            params["rootId"] = it.rootId
        }
        mIpfsViewModel.getChildCommentList(
            params
        )
    }

    private fun loadMoreCommentChild(l: Long) {
        // The page counter is advanced, but the request pages by lastId, the id of the last loaded
        // comment, falling back to 0 when the list is empty.
        commentCurrentPage++
        val params = hashMapOf<String, Any?>(
            "articleId" to currentBbsEntry?.id,
            "lastId" to ((commentListAdapter?.data?.getOrNull(
                commentListAdapter?.data?.size!!.minus(
                    1
                )
            )?.id) ?: 0L),
            "pageSize" to 100,
            "rootId" to l
        )
        mPushDataEntity?.let {
            params["rootId"] = it.rootId
        }
        mIpfsViewModel.getChildCommentList(
            params
        )
    }

    override fun onTitleRightButtonClicked(v: View) {
        val integer = mBBSViewModel.getReportStatusLiveData.value?.status
        // Status 0 and 4 both block reporting; only 4 tells the user why, 0 does nothing on tap.
        if (integer != 0 && integer != 4) {
            ReportDialogFragment
                .newInstance(currentBbsEntry?.id?.toInt() ?: 0)
                .show(activity)
        } else if (integer == 4) {
            showToast(getString(R.string.text_comments_no_longer_accepted_for_report))
        }
    }

    /**
     * Images are loaded as files through the IPFS gateway so the subsampling view can decode large
     * pictures in tiles instead of one bitmap.
     */
    private fun handleImgBind(holder: BaseViewHolder, item: FileEntity, type: Int) {
        val largeImageView = holder.getView<SubsamplingScaleImageView>(R.id.iv_img)
        loadLargeImage(
            holder.itemView.context, AppConfig.ipfsGateway
                    + "/ipfs/" + item.fileCid
                    + "?filename=avator.jpg",
            largeImageView, item
        )
    }

    private fun loadLargeImage(
        context: Context,
        res: String,
        imageView: SubsamplingScaleImageView,
        item: FileEntity
    ) {
        // Zoom is disabled, so the max scale and quick scale settings apply only if zoom is
        // enabled later.
        imageView.setQuickScaleEnabled(true)
        imageView.setMaxScale(15.0f)
        imageView.setZoomEnabled(false)
        imageView.setMinimumScaleType(3)
        Glide.with(context)
            .asFile()
            .load(res)
            .into(
                LargeImageTarget(item, context, imageView)
            )
    }

    /**
     * Sticky, so a push delivered before this fragment registered is still received; the event is
     * removed afterwards so it is handled only once and not replayed when the fragment registers
     * again.
     */
    @Subscribe(sticky = true)
    fun onMessageEvent(e: PushDataEntity) {
        mPushDataEntity = e
        // A rootId of 0 means no comment thread to open, so no comment detail is requested.
        if (e.rootId != 0L) {
            mBBSViewModel.commentDetail(
                hashMapOf(
                    "id" to mPushDataEntity?.rootId
                )
            )
        }
        EventBus.getDefault().removeStickyEvent(e)
    }

    @Subscribe
    fun onMessageEvent(e: SaveBBSFileSuccessEvent) {
        finish()
    }

    private var commentListAdapter: BaseQuickAdapter<CommentEntry, BaseViewHolder>? = null

    private fun showDeleteDialog(item: CommentEntry, position: Int, anchorView: View) {
        DeleteCommentTip(item, this, position, anchorView)
            .setArrowGravity(257)
            .setBgColor(Color.parseColor("#ffffffff"))
            .setArrowHeightDp(0)
            .setTipOffsetYDp(-5)
            .setRadiusDp(8)
            .setShadowColor(Color.parseColor("#99000000"))
            .setShadowSizeDp(2)
            .setTipGravity(144)
            .setBackgroundDimEnabled(true)
            .setDismissOnTouchOutside(true)
            .show()
    }

    private fun handleBind(holder: BaseViewHolder, item: CommentEntry, type: Int) {
        holder.setText(R.id.tv_username, item.user.nickname)
        // The report icon opens the delete tip anchored to that icon, using the position at click
        // time rather than bind time.
        holder.getView<ImageView>(R.id.ivReport).onClick {
            showDeleteDialog(item, holder.layoutPosition, it)
        }
        holder.setText(
            R.id.tv_reply_count,
            if (item.subCount > 0) {
                getString(
                    R.string.text_reply3, Utils.getCountStr(
                        item.subCount
                    )
                )
            } else
                getString(R.string.text_reply2)
        )
        val ivAvatar = holder.getView<ImageView>(R.id.iv_avatar)
        ivAvatar.scaleType = ImageView.ScaleType.CENTER_CROP
        ivAvatar.loadUrlImage(
            AppConfig.ipfsGateway + "/ipfs/" + item.user.img + "?filename=avator.jpg",
            R.mipmap.ic_avator_defalut, R.mipmap.ic_avator_defalut
        )
        holder.setText(R.id.tv_content, item.content)
        holder.setText(R.id.tv_comment_time, item.time)
    }

    private fun handleChildBind(holder: BaseViewHolder, item: CommentEntry, type: Int) {
        holder.setText(R.id.tv_username, item.user.nickname)
        holder.getView<ImageView>(R.id.ivReport).onClick {
            showDeleteDialog(item, holder.layoutPosition, it)
        }
        val ivAvatar = holder.getView<ImageView>(R.id.iv_avatar)
        ivAvatar.scaleType = ImageView.ScaleType.CENTER_CROP
        ivAvatar.loadUrlImage(
            AppConfig.ipfsGateway + "/ipfs/" + item.user.img + "?filename=avator.jpg",
            R.mipmap.ic_avator_defalut, R.mipmap.ic_avator_defalut
        )
        holder.setText(R.id.tv_reply_count, getString(R.string.text_reply2))
        // Both parts may be null and would print as "null"; the row is hidden below unless the
        // replied-to user has a nickname.
        holder.setText(
            R.id.tv_reply_user,
            String.format("@%s:%s", *arrayOf(item.atUser?.nickname, item.atUserContent))
        )
        holder.getView<TextView>(R.id.tv_reply_user)
            .visibility(
                item.atUser?.nickname?.isNotEmpty() == true
            )
        holder.setText(R.id.tv_content, item.content)
        holder.setText(R.id.tv_comment_time, item.time)
    }

    private fun onItemClicked(holder: BaseViewHolder, item: CommentEntry) {
        // Taps are ignored while the keyboard is up so a tap meant to dismiss it does not open a
        // second comment dialog.
        if (!keyBoardShow) {
            // Sets the pending push root to the tapped comment so child paging follows it; has no
            // effect when no push entity exists.
            mPushDataEntity?.rootId = item.id
            commentDialog(item)
        }
    }
}
