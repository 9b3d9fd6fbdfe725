package com.lannerio.clouddisk.view.resource

import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.config.AppConfig
import com.lannerio.clouddisk.entity.BBSEntity
import com.lannerio.clouddisk.entity.CommentEntry
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.entity.WeChatPayEntity
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.clouddisk.utils.RxTimerUtil
import com.lannerio.clouddisk.utils.Utils
import com.lannerio.clouddisk.viewmodel.DiskViewModel
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseLazyListFragment
import com.lannerio.framework.core.ext.dp2px
import com.lannerio.framework.core.ext.getString
import com.lannerio.framework.core.ext.loadUrlImage
import com.lannerio.framework.core.ext.setMargins
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.coroutine.uiScope
import com.lannerio.framework.core.utils.keyboardx.KeyboardX
import com.lannerio.framework.core.widget.SuperRefreshManager
import com.lannerio.framework.core.widget.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.lannerio.kernel.config.GlobalSetting
import com.lannerio.pay.alipay.Alipay
import com.lannerio.wechathelper.WeChatHelper
import com.lannerio.wechathelper.listener.OnWeChatPaymentListener
import com.lannerio.wechathelper.listener.OnWeChatShareListener
import com.timmy.tdialog.TDialog
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class BBSDetailFragment : BaseLazyListFragment(), OnWeChatShareListener {
    @BindViewModel
    lateinit var mViewModel: DiskViewModel
    val rxTimerUtil = RxTimerUtil.newInstance()
    var currentBbsEntry: BBSEntity? = null

    private var mDialog: TDialog? = null
    private var mDialogCommentEntry: CommentEntry? = null
    private var mCommentSuperRefreshManager: SuperRefreshManager? = null
    private var dialog: TDialog? = null
    private val keyboardX: KeyboardX by lazy { KeyboardX() }

    // 文件列表
    private var currentFileEntry: List<FileEntity>? = ArrayList()

    private fun doAlipay(payParam: String) {
        val pay = Alipay(activity, payParam, object :
            Alipay.AlipayResultCallBack {
            override fun onSuccess() {
                startTimer()
            }

            override fun onDealing() {
                Toast.makeText(
                    activity,
                    getString(R.string.text_pay_processing),
                    Toast.LENGTH_SHORT
                ).show()
            }

            override fun onError(error_code: Int) {
                // Each error code from the Alipay callback maps to its own failure message, and
                // any unlisted code falls back to a generic payment error.
                when (error_code) {
                    1 -> showToast(getString(R.string.text_pay_failure_01))
                    2 -> showToast(getString(R.string.text_pay_failure_03))
                    3 -> showToast(getString(R.string.text_pay_failure_02))
                    else -> showToast(getString(R.string.text_pay_error))
                }

            }

            override fun onCancel() {
                showToast(getString(R.string.text_pay_cancel))
            }
        })
        pay.doPay()
    }

    private fun doWXPay(payParam: WeChatPayEntity) {
        // This throws if the fragment is not attached to a context.
        WeChatHelper.getInstance(context!!)
            .payment(payParam, object : OnWeChatPaymentListener {
                override fun onWeChatPaymentSuccess() {
                    startTimer()
                }

                override fun onWeChatPaymentCancel() {
                    showToast(getString(R.string.text_pay_cancel))
                }

                override fun onWeChatPaymentAuthDenied() {
                    showToast(getString(R.string.text_authorization_failure))
                }

                override fun onWeChatPaymentError(errorCode: Int?, errorMessage: String?) {
                    showToast(
                        getString(R.string.text_pay_fail)
                    )
                }

                override fun onWeChatPaymentStart() {
                }
            })
    }

    /**
     * Payment callbacks only report client-side success, so the order is confirmed through the
     * server three seconds later, after a progress indicator is shown.
     */
    fun startTimer(){
        // 开始查询订单
        showProgress()
        // Both the resource order and the reward order are confirmed if they were created; an
        // order whose value is null is skipped.
        rxTimerUtil.timer(3000L) {
            mBBSViewModel.createResourceOrderLiveData.value?.let {
                mBBSViewModel.confirmPayOrder(hashMapOf(
                    "orderId" to it.orderId
                ))
            }
            mBBSViewModel.createRewardOrderLiveData.value?.let {
                mBBSViewModel.confirmPayRewardOrder(hashMapOf(
                    "orderId" to it.orderId
                ))
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The pending confirm timer is cancelled here so its callback cannot fire after the
        // fragment is gone.
        rxTimerUtil.cancel()
    }


    private fun saveFile(){
        // Saving needs a login token. Without one the user is asked to log in, and a successful
        // login calls saveFile again to retry.
        if (TextUtils.isEmpty(GlobalSetting.token)){
            DialogUtils.showTipDialog(
                baseActivity as FragmentActivity,
                getString(R.string.text_tip),
                getString(R.string.text_please_login_tip),
                {},
                confirmClick = {
                    DialogUtils.showLoginDialog(baseActivity as AppCompatActivity, { saveFile() }, { showProgress() }, { hideProgress() })
                })
            return
        }
        // The first file decides which save path is used for the whole list, so a list that mixes
        // snapshot and plain files is sent entirely down one path. An empty or null list saves
        // nothing.
        val file = currentFileEntry?.getOrNull(0)
        if (file != null) {
            // A snapshot id other than zero marks archived files, which are saved by snapshot id
            // together with the article id; plain files are saved by file id together with the
            // sharing author's id.
            if(file.snapshotId!=0L){
                // 存档的文件
                mViewModel.saveSnapShotFiles(hashMapOf(
                    "ids" to currentFileEntry?.map { it.snapshotId },
                    "parentId" to "0",
                    "articleId" to currentBbsEntry?.id
                ))
            }else{
                // 普通文件
                mViewModel.saveShareFiles(hashMapOf(
                    "ids" to currentFileEntry?.map { it.id },
                    "parentId" to "0",
                    "shareUserId" to currentBbsEntry?.author?.id
                ))
            }
        }
    }

    fun setLayoutHeight(mLayout: ViewGroup, i: Int) {
        setMargins(mLayout, 0, 0, 0, i)
        // The layout is requested again after 300 ms so the new bottom margin takes effect once
        // the keyboard animation has moved the window.
        mLayout.postDelayed({ mLayout.requestLayout() }, 300)
    }

    /**
     * The dialog shows one comment with its replies. The comment is kept in mDialogCommentEntry so
     * the reply count and later actions use the same entry.
     */
    private fun commentDialog(commentEntry: CommentEntry, isShowSoftKeyBoard: Boolean = true) {
        mDialogCommentEntry = commentEntry
        mDialog = TDialog.Builder(activity?.supportFragmentManager)
            .setLayoutRes(R.layout.dialog_comment_list_layout)
            .setGravity(Gravity.BOTTOM)
            .setScreenWidthAspect(activity, 1.0f)
            .setScreenHeightAspect(activity, 1.0f)
            .setCancelableOutside(true)
            .setOnDismissListener {
            }
            .setOnBindViewListener { viewHolder ->
                mCommentSuperRefreshManager =
                    SuperRefreshManager().apply { this.init(viewHolder.itemView) }
                viewHolder?.setText(R.id.tv_dialog_comment_time, commentEntry.time)
                val avatar: ImageView = viewHolder.getView(R.id.iv_avatar)
                loadUrlImage(
                    avatar,
                    AppConfig.ipfsGateway + "/ipfs/" + commentEntry.user.img + "?filename=avator.jpg",
                    R.mipmap.ic_avator_defalut,
                    R.mipmap.ic_avator_defalut
                )
                viewHolder.setText(com.lannerio.clouddisk.release.R.id.tv_username, commentEntry.user.nickname)
                viewHolder?.setText(R.id.tv_content, commentEntry.content)
                // The reply count is read from the stored comment and shown as zero when the count
                // is null.
                viewHolder?.setText(
                    R.id.tv_comment_reply_count,
                    getString(
                        R.string.text_x_reply,
                        Utils.getCountStr(mDialogCommentEntry?.subCount ?: 0L)
                    )
                )
                var mLayout = viewHolder.getView<ViewGroup>(R.id.ll_forum_input_layout)
                // Every height the keyboard helper emits is applied as the input bar's bottom
                // margin, and this collection runs in the UI scope alongside the layout listener.
                keyboardX.heightFlow()
                    .onEach { setLayoutHeight(mLayout, it) }
                    .launchIn(uiScope())
                commentListAdapter = KotlinAdapter.Builder<CommentEntry>(R.layout.item_forum_comment)
                    .addBindView { holder, item ->
                        holder.setText(R.id.tv_content, item.content)
                    }
                    .onItemClick { _, _ ->
                        viewHolder.getView<EditText>(R.id.et_comment).requestFocus()
                    }
                    .create()

                val recyclerView = viewHolder.getView<RecyclerView>(com.lannerio.clouddisk.release.R.id.recyclerView)
                mCommentSuperRefreshManager?.let {
                    // 下拉刷新控制器
                    it.adapter = commentListAdapter
                    it.setEnableRefresh(true)
                    // Replies are loaded only by pull to refresh, since load more is disabled, and
                    // autoRefresh fetches the first page as soon as the dialog opens.
                    it.setEnableLoadMore(false)
                    val layoutManager =
                        LinearLayoutManager(requireContext())
                    // 使用LinearLayoutManager作为RecyclerView布局管理器
                    it.recyclerView.setLayoutManager(layoutManager)
                    // 设置适配器
                    it.recyclerView.adapter = commentListAdapter
                    // 设置分割线
                    it.recyclerView
                        .addItemDecoration(HorizontalDividerItemDecoration.Builder(recyclerView.context)
                            .colorResId(R.color.color_recycle_view_divider)
                            .size(1)
                            .showLastDivider()
                            .build()
                        )
                    it.setOnRefreshListener { superRefreshLayout -> refreshCommentChild(commentEntry.id) }
                    it.setOnLoadMoreListener { superRefreshLayout -> loadMoreCommentChild(commentEntry.id) }
                    it.autoRefresh()
                }
                var editText = viewHolder.getView<EditText>(R.id.et_comment)
                if (isShowSoftKeyBoard) {
                    // The 300 ms delay lets the dialog attach its window first; requesting focus
                    // and showing the input method before that can leave the keyboard hidden.
                    editText.postDelayed({
                        editText.requestFocus()
                        val imm: InputMethodManager? = editText.context
                            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm?.showSoftInput(editText, 0)
                        // The keyboard state is rechecked on each layout pass of the input field,
                        // because the input method resizes the window after focus is requested.
                        editText.addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
                            if (v == null) return@addOnLayoutChangeListener
                            val rect = Rect()
                            //获取root在窗体的可视区域
                            v.getWindowVisibleDisplayFrame(rect)
                            //获取root在窗体的不可视区域高度(被其他View遮挡的区域高度)
                            val rootInvisibleHeight: Int = v.rootView.height - rect.bottom
                            //若不可视区域高度大于50，则键盘显示
                            val isKeyboardShowing = rootInvisibleHeight > 50
                            val manager = baseActivity?.supportFragmentManager
                            if ( manager!=null) {
                                // The first fragment of the activity's manager is taken as the nav
                                // host, and its child manager holds the stacked screens; an empty
                                // fragment list here would throw.
                                val navHostFragment =
                                    manager.fragments[0]
                                val navChildFragmentManager =
                                    navHostFragment.childFragmentManager
                                val mBackStackEntryCount: Int =
                                    navChildFragmentManager.backStackEntryCount
                                // The top screen is looked up by back stack count minus one; with
                                // a count of zero this index is -1 and the lookup throws.
                                val topFragmentName =
                                    navChildFragmentManager.fragments[mBackStackEntryCount - 1]::class.java.name
                                // Only the fragment on top of the nav host's back stack adjusts
                                // the input bar, so a keyboard opened by another screen pushed
                                // over this one does not move this dialog's layout.
                                if (topFragmentName == parentFragment!!::class.java.name) {
                                    if (isKeyboardShowing) {
                                        editText.setTag(com.lannerio.clouddisk.release.R.id.key_keyboard_showing, true)
                                        val keyboardHeight: Int = rootInvisibleHeight
                                        setLayoutHeight(mLayout, keyboardHeight)
                                    } else {
                                        setLayoutHeight(
                                            mLayout,
                                            dp2px(15)
                                        )
                                        editText.setTag(com.lannerio.clouddisk.release.R.id.key_keyboard_showing, false)
                                    }
                                }
                            }else{
                                setLayoutHeight(
                                    mLayout,
                                    dp2px(15)
                                )
                                editText.setTag(com.lannerio.clouddisk.release.R.id.key_keyboard_showing, false)
                            }
                        }
                    }, 300)
                } else {
                    // Without the keyboard listener the input bar still gets its 15 dp resting
                    // margin, the same value used when the keyboard closes.
                    setLayoutHeight(mLayout, dp2px(15))
                }
            }

            .addOnClickListener(
                R.id.btn_cancel,
                R.id.ll_forum_input_layout,
                R.id.et_comment,
                R.id.tv_dialog_comment_push
            )
            .setOnViewClickListener { viewHolder, view, tDialog ->
                when (view.id) {
                    // Only the cancel button has a click action here; the other registered views
                    // are listed but handled nowhere.
                    R.id.btn_cancel -> tDialog.dismiss()
                }
            }
            .create()
            .show()
    }
}
