/*
 * Shows a full-height bottom sheet with one root comment and its replies, and lets the signed-in
 * user reply to the root or to a chosen reply. The root comment, the article and optional push
 * data arrive as parcelables through newInstance and are read in initView. initView also wires the
 * input bar, the send button and a SuperRefreshManager list, whose refresh and load-more both ask
 * IpfsViewModel.getChildCommentList for pages keyed by the last loaded id. Observers in
 * initObserver fill or extend the list, insert a newly posted reply at the top, and reload after a
 * delete, posting ResChildCommentEvent counts of +1 or -1. currentChildCommentEntry holds the
 * reply being answered and is cleared whenever the keyboard hides.
 */
package com.lannerio.clouddisk.view.cloudresources

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.constraintlayout.widget.ConstraintLayout

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.gyf.immersionbar.ImmersionBar
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.BBSEntity
import com.lannerio.clouddisk.entity.CommentEntry
import com.lannerio.clouddisk.entity.PushDataEntity
import com.lannerio.clouddisk.entity.ResChildCommentEvent
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.event.ReportSuccessEvent
import com.lannerio.clouddisk.ui.resource.report.ReportDialogFragment
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.clouddisk.utils.MemberVerifier
import com.lannerio.clouddisk.utils.SoftKeyBoardListener
import com.lannerio.clouddisk.utils.Utils
import com.lannerio.clouddisk.view.my.setting.BindingPhoneFragment
import com.lannerio.clouddisk.viewmodel.BBSViewModel
import com.lannerio.clouddisk.viewmodel.IpfsViewModel
import com.lannerio.clouddisk.widget.XEditText
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseViewModelBottomDialogFragment
import com.lannerio.framework.core.base.FixedHeightBottomSheetDialog
import com.lannerio.framework.core.ext.dp2px
import com.lannerio.framework.core.ext.getScreenHeightPx
import com.lannerio.framework.core.ext.getString
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.loadUrlImage
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.toString
import com.lannerio.framework.core.ext.visibility
import com.lannerio.framework.core.ext.visible
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.framework.core.widget.SuperRefreshManager
import com.lannerio.framework.core.widget.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.lannerio.kernel.config.GlobalSetting

import de.hdodenhof.circleimageview.CircleImageView

import cn.bingoogolapple.transformerstip.TransformersTip

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Bottom-sheet dialog that must be built through newInstance, so that its arguments carry the
 * three parcelables initView reads.
 */
class ResChildCommentFragmentDialog : BaseViewModelBottomDialogFragment() {

    /**
     * Serves the reply list, posting a reply and the post-success notice.
     */
    @BindViewModel(isSingle = true, isRegisterError = true)
    lateinit var mIpfsViewModel: IpfsViewModel

    /**
     * Serves comment deletion; its result drives a reload.
     */
    @BindViewModel(isSingle = true, isRegisterError = true)
    lateinit var mBBSViewModel: BBSViewModel

    /**
     * 1 marks a first-page load: the list observer replaces the adapter data when it is 1 and
     * appends otherwise. refresh resets it and loadMore raises it.
     */
    var currentPage = 1

    protected var mSuperRefreshManager: SuperRefreshManager? = null
    var mAdapter: KotlinAdapter<CommentEntry>? = null

    /**
     * Root comment whose replies are listed. Its id is the rootId for paging unless push data is
     * present, and it is the parentId of a new reply when no single reply is chosen.
     */
    var mCommentEntry: CommentEntry? = null
    /**
     * When present, its rootId replaces the root comment's id in every list request.
     */
    var mPushDataEntity: PushDataEntity? = null

    /**
     * Article the comments belong to. Its id is sent as articleId, and its userId lets the
     * article's author delete any reply.
     */
    var currentBbsEntry: BBSEntity? = null
    /**
     * Reply the user tapped to answer; null means the new reply goes to the root comment. It is
     * cleared when the keyboard hides, so a later send falls back to the root.
     */
    private var currentChildCommentEntry: CommentEntry? = null

    override fun onStart() {
        super.onStart()
        // Sheet height is the screen height minus 44 dp, or 600 dp when no activity is attached;
        // onCreateDialog computes the same figure. Equal peek and max heights with isHideable
        // false keep the sheet open at that height and stop it being dragged away.
        val height = activity?.let { it.getScreenHeightPx() - dp2px(44) } ?: dp2px(600)
        setPeekHeight(height)
        setMaxHeight(height)
        getBottomSheetBehavior()?.isHideable = false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val height = activity?.let { it.getScreenHeightPx() - dp2px(44) } ?: dp2px(600)
        // The dialog is built with the same height that onStart applies to the sheet behavior.
        return FixedHeightBottomSheetDialog(context!!, theme, height)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // ImmersionBar is set up with keyboard handling before the base class's onViewCreated
        // runs.
        ImmersionBar.with(this)
            .keyboardEnable(true)
            .init()
        super.onViewCreated(view, savedInstanceState)
    }

    override fun initView(view: View) {
        super.initView(view)
        // The input bar follows the soft keyboard, showing and hiding with it. Hiding also drops
        // the chosen reply target.
        SoftKeyBoardListener.setListener(activity, object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            override fun keyBoardShow(index: Int, height: Int) {
                requireView().findViewById<LinearLayout>(R.id.llInput)?.visible()
            }

            override fun keyBoardHide(height: Int) {
                requireView().findViewById<LinearLayout>(R.id.llInput)?.gone()
                currentChildCommentEntry = null
            }
        })
        val user = GlobalSetting.getUser()
        // The stored user is a JSON string, parsed here into UserEntity to fill both avatar views.
        val entity: UserEntity = Gson().fromJson(user, object : TypeToken<UserEntity>() {}.type)

        requireView().findViewById<ImageFilterView>(R.id.ivAvator1)
            .loadUrlImage(entity.getFullAvator(), R.mipmap.ic_avator_defalut, R.mipmap.ic_avator_defalut)

        requireView().findViewById<ImageFilterView>(R.id.ivAvator2)
            .loadUrlImage(entity.getFullAvator(), R.mipmap.ic_avator_defalut, R.mipmap.ic_avator_defalut)
        // Keys match those written by newInstance: KEY_KEY3 holds the root comment, KEY_KEY1 the
        // article and KEY_KEY2 the push data.
        mCommentEntry = arguments?.getParcelable("KEY_KEY3")
        currentBbsEntry = arguments?.getParcelable("KEY_KEY1")
        mPushDataEntity = arguments?.getParcelable("KEY_KEY2")
        requireView().findViewById<ImageView>(R.id.ivClose).onClick { dismiss() }
        requireView().findViewById<ImageView>(R.id.btnBack).onClick { dismiss() }
        // The root comment header is shown only when a root comment was passed.
        mCommentEntry?.let { commentEntry ->
            requireView().findViewById<ConstraintLayout>(R.id.commentLayout).visible()
            requireView().findViewById<TextView>(R.id.tvUsername).text = commentEntry.user.nickname
            requireView().findViewById<CircleImageView>(R.id.ivAvator).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                loadUrlImage(
                    commentEntry.user.getImageUrl(),
                    R.mipmap.ic_avator_defalut,
                    R.mipmap.ic_avator_defalut
                )
            }
            requireView().findViewById<TextView>(R.id.tvContent).text = commentEntry.content
            requireView().findViewById<TextView>(R.id.tvTime).text = commentEntry.time
        }
        // Tapping the comment bar shows the input bar once MemberVerifier.process lets the action
        // through. Focus and the keyboard are requested 300 ms later.
        requireView().findViewById<LinearLayout>(R.id.llComment).onClick {
            MemberVerifier.process(baseActivity) {
                requireView().findViewById<LinearLayout>(R.id.llInput).visible()
                requireView().findViewById<XEditText>(R.id.etInput).postDelayed({
                    // The dialog may be gone by now; nothing is shown then.
                    if (this@ResChildCommentFragmentDialog.view == null) return@postDelayed
                    requireView().findViewById<XEditText>(R.id.etInput).requestFocus()
                    val inputManager =
                        context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return@postDelayed
                    inputManager.showSoftInput(requireView().findViewById<XEditText>(R.id.etInput), 1)
                }, 300)
            }
        }
        // Send checks in order for a bound phone, non-empty text and at most 200 characters, and
        // only then calls postComment.
        requireView().findViewById<TextView>(R.id.tvSend).onClick {

            MemberVerifier.process(baseActivity) {
                val user = GlobalSetting.getUser()
                val entity: UserEntity =
                    Gson().fromJson(user, object : TypeToken<UserEntity>() {}.type)
                // Without a phone number the user is offered the phone-binding screen, and nothing
                // is posted.
                if (TextUtils.isEmpty(entity.phone)) {
                    DialogUtils.showTipDialog(
                        baseActivity, getString(R.string.text_tip), getString(R.string.text_binding_phone_first),
                        {}, mActionSure = {
                            IntentBuilder.Builder().startParentActivity(
                                this@ResChildCommentFragmentDialog,
                                BindingPhoneFragment::class.java
                            )
                        }
                    )
                    return@process
                }
                if (requireView().findViewById<XEditText>(R.id.etInput).text.isNullOrEmpty()) {
                    showToast(getString(R.string.text_please_input_comments))
                } else if (requireView().findViewById<XEditText>(R.id.etInput)?.text?.length ?: 0 > 200) {
                    showToast(getString(R.string.text_comment_text_too_long))
                } else {
                    // Replying to a tapped reply uses that reply's id as parentId; otherwise the
                    // root comment's id is used.
                    val idCommentEntry = currentChildCommentEntry ?: mCommentEntry
                    mIpfsViewModel.postComment(
                        hashMapOf(
                            "articleId" to currentBbsEntry?.id,
                            "content" to requireView().findViewById<XEditText>(R.id.etInput).text.toString(),
                            "parentId" to idCommentEntry?.id
                        )
                    )
                }
            }
        }
        mSuperRefreshManager = SuperRefreshManager().apply {
            init(view)
        }
        mSuperRefreshManager?.apply {
            // Tapping a reply makes it the reply target and opens the input after 300 ms. Unlike
            // the comment bar, the input bar here is shown only inside the delayed call.
            mAdapter = KotlinAdapter.Builder<CommentEntry>(R.layout.item_res_child_comment_layout)
                .addBindView { holder, item -> handleBind(holder, item) }
                .onItemClick { _, item ->
                    currentChildCommentEntry = item
                    requireView().findViewById<XEditText>(R.id.etInput).postDelayed({
                        // The dialog may be gone by now; nothing is shown then.
                        if (this@ResChildCommentFragmentDialog.view == null) return@postDelayed
                        requireView().findViewById<XEditText>(R.id.etInput).requestFocus()
                        val inputManager =
                            context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return@postDelayed
                        inputManager.showSoftInput(requireView().findViewById<XEditText>(R.id.etInput), 1)
                        requireView().findViewById<LinearLayout>(R.id.llInput).visible()
                    }, 300)
                }
                .create()
            setAdapter(mAdapter)
            recyclerView.addItemDecoration(
                HorizontalDividerItemDecoration.Builder(context)
                    .colorResId(R.color.color_divider2).size(dp2px(0.5f))
                    .margin(dp2px(15), dp2px(15)).build()
            )
            // Refresh and load-more both page under the root comment's id. autoRefresh below
            // triggers the first load.
            setOnRefreshListener {
                refresh(mCommentEntry?.id)
            }
            setOnLoadMoreListener {
                loadMore(mCommentEntry?.id)
            }
            setEnableRefresh(true)
            autoRefresh()
        }

    }

    private fun refresh(pid: Long?) {
        // Starts over at page 1 with lastId 0, asking for up to 100 replies with isSort set.
        currentPage = 1
        val map = hashMapOf(
            "articleId" to currentBbsEntry?.id,
            "lastId" to 0,
            "pageSize" to 100,
            "rootId" to pid,
            "isSort" to true
        )
        // Push data takes precedence as the rootId, replacing the pid argument.
        if (mPushDataEntity != null) {
            map.put("rootId", mPushDataEntity?.rootId)
        }
        mIpfsViewModel.getChildCommentList(map)
    }

    private fun loadMore(pid: Long?) {
        // The page number only tells the observer to append. The request itself is positioned by
        // lastId.
        ++currentPage
        // Page size sent is 100, and the observer keeps load-more on only when a full page of
        // 100 comes back.
        val map = hashMapOf(
            "articleId" to currentBbsEntry?.id,
            "lastId" to (mAdapter?.data?.getOrNull(mAdapter?.data?.size!! - 1)?.id ?: 0L),
            "pageSize" to 100,
            "rootId" to pid,
            "isSort" to true
        )
        // As in refresh, push data overrides the rootId.
        if (mPushDataEntity != null) {
            map.put("rootId", mPushDataEntity?.rootId)
        }
        mIpfsViewModel.getChildCommentList(map)
    }

    override fun initObserver() {
        super.initObserver()
        // Every response, first page or not, closes the progress and the refresh or load
        // indicator.
        mIpfsViewModel.commentChildListData.observe(this) {
            dismissProgress()
            mSuperRefreshManager?.finish()
            // Load-more stays on only when a page holds the full 100 items requested; an empty,
            // null or shorter page turns it off.
            mSuperRefreshManager?.setEnableLoadMore(it?.size == 100)
            // Page 1 replaces the data and shows the empty view when the list is null or empty.
            // Later pages append, and a null later page adds nothing.
            if (currentPage == 1) {
                mAdapter?.setNewInstance(it?.toMutableList())
                mSuperRefreshManager?.setEmptyIcon(R.mipmap.ic_comment_empty)
                mSuperRefreshManager?.emptyString = getString(R.string.text_no_comment)
                mSuperRefreshManager?.setEmptyVisibility(Lists.isEmpty(it))
            } else {
                it?.let {
                    mAdapter?.addData(it.toMutableList())
                }
            }
        }
        // After a reply is posted, the keyboard is hidden and the list scrolls to the top. The
        // empty view is hidden and the new reply is put at position 0. The input is cleared, and
        // +1 is posted for the root comment's id.
        mIpfsViewModel.commentSuccess.observe(this) {
            (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .hideSoftInputFromWindow(requireView().windowToken, 0)
            mSuperRefreshManager?.recyclerView?.scrollToPosition(0)
            mSuperRefreshManager?.setEmptyVisibility(false)
            mAdapter?.addData(0, it)
            requireView().findViewById<XEditText>(R.id.etInput).text?.clear()
            EventBus.getDefault().post(
                ResChildCommentEvent(mCommentEntry?.id, 1)
            )
        }
        // A positive delete result reloads from page 1 under a progress indicator and posts -1 for
        // the root comment. A result of zero or less only removes the progress.
        mBBSViewModel.delCommentLiveData.observe(this) {
            dismissProgress()
            if (it > 0) {
                showProgress()
                refresh(mCommentEntry?.id)
                EventBus.getDefault().post(
                    ResChildCommentEvent(mCommentEntry?.id, -1)
                )
            }
        }
    }

    /**
     * Marks the reply whose id matches the event's commentId as reported, so its menu shows the
     * reported state. Ids of zero or less are ignored, and only the first match is flagged.
     */
    @Subscribe
    fun onMessageEvent(e: ReportSuccessEvent) {
        if (e.commentId > 0) {
            val reportEntry = mAdapter?.data?.filter {
                it.id == e.commentId
            }?.getOrNull(0)
            reportEntry?.isReport = true
            mAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Binds one reply row, wiring its menu icon to showDeleteDialog with the row's current
     * position.
     */
    private fun handleBind(viewHolder: BaseViewHolder, item: CommentEntry) {
        viewHolder.apply {
            setText(R.id.tvUsername, item.user.nickname)
            getView<ImageView>(R.id.ivReport).onClick {
                showDeleteDialog(item, layoutPosition, it)
            }
            // A positive subCount shows text_reply3 with the formatted count; zero or less shows
            // text_reply2.
            setText(
                R.id.tvReplyCount, if (item.subCount > 0) getString(
                    R.string.text_reply3,
                    Utils.getCountStr(item.subCount)
                ) else getString(
                    R.string.text_reply2
                )
            )
            // The @nickname:content line is always built, even with no atUser, but it is shown
            // only when the nickname is non-empty.
            val replyUser = String.format(
                "@%s:%s",
                item.atUser?.nickname,
                item.atUserContent
            )
            setText(R.id.tvReplyUser, replyUser)
            getView<TextView>(R.id.tvReplyUser).visibility(item.atUser?.nickname?.isNotEmpty() == true)
            getView<ImageView>(R.id.ivAvatar).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                loadUrlImage(
                    item.user.getImageUrl(),
                    R.mipmap.ic_avator_defalut,
                    R.mipmap.ic_avator_defalut
                )
            }
            setText(R.id.tvContent, item.content)
            setText(R.id.tvTime, item.time)
        }

    }

    /**
     * Pops a menu anchored to the tapped icon that offers delete and report for one reply.
     */
    private fun showDeleteDialog(item: CommentEntry, position: Int, anchorView: View) {
        val transformersTip =
            object : TransformersTip(anchorView, R.layout.dialog_bbs_comment_list_more_layout) {
                override fun initView(contentView: View) {
                    contentView.findViewById<TextView>(R.id.tvReport).setText(if (item.isReport) R.string.text_reported else R.string.text_report)
                    contentView.findViewById<LinearLayout>(R.id.llDelete).apply {
                        // Delete is visible only when the current user wrote the article or the
                        // reply.
                        visibility(
                            currentBbsEntry?.userId.equals(GlobalSetting.getUserId())
                                || item.userId.equals(GlobalSetting.getUserId()),
                        )
                        // The menu closes at once; the result arrives later through
                        // delCommentLiveData.
                        onClick() {
                            showProgress()
                            mBBSViewModel.delComment(item.id)
                            dismissTip()
                        }
                    }
                    contentView.findViewById<LinearLayout>(R.id.llReport).onClick {
                        // An already reported reply only gets a toast. Otherwise
                        // ReportDialogFragment opens with the reply's id and list position, and
                        // the menu closes.
                        if (item.isReport) {
                            showToast(getString(R.string.text_comments_no_longer_accepted_for_report))
                            return@onClick
                        } else {
                            ReportDialogFragment.newInstance(
                                commentId = item.id,
                                position = position
                            ).show(baseActivity)
                            dismissTip()
                        }
                    }
                }
            }

        // Tip style: no arrow, 8 dp corners, a light shadow, a dimmed background, and the tip
        // closes on an outside touch.
        transformersTip.setArrowGravity(257)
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

    /**
     * Layout inflated by the base class; it must hold every view id looked up above.
     */
    override fun getLayoutResId(): Int = R.layout.dialog_res_child_comment_layout

    companion object {

        /**
         * Packs the arguments under the keys initView reads. Only the root comment is required;
         * the article and push data may be null.
         */
        fun newInstance(
            mCommentEntry: CommentEntry,
            currentBbsEntry: BBSEntity?,
            mPushDataEntity: PushDataEntity?
        ): ResChildCommentFragmentDialog {
            val args = Bundle().apply {
                putParcelable("KEY_KEY1", currentBbsEntry)
                putParcelable("KEY_KEY2", mPushDataEntity)
                putParcelable("KEY_KEY3", mCommentEntry)
            }
            return ResChildCommentFragmentDialog().apply {
                arguments = args
            }
        }

    }

}
