/*
 * Shows one forum post in full: the post passed in as a Parcelable extra fills the header, the
 * like, collect, share and reward controls, the image list and an attachment bar, and a paged
 * comment list sits below it. User actions call view-model request methods, and the answers come
 * back through the LiveData observers registered in initObserver. Those observers update the
 * views, post EventBus events so list screens can mirror the changed counts, or open dialogs.
 * Comment pages are keyed by the id of the last loaded comment plus the sort and author-only flags
 * kept in fields; a per-comment dialog repeats the same pattern for replies, with its own page
 * counter and refresh manager. Buying a resource or giving a reward creates an order, launches
 * Alipay or WeChat payment, then asks for order confirmation through a 3-second timer, which is
 * cancelled once the order reports paid.
 */
package com.lannerio.clouddisk.view.resource

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.BBSEntity
import com.lannerio.clouddisk.entity.CommentEntry
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.entity.PushDataEntity
import com.lannerio.clouddisk.utils.RxTimerUtil
import com.lannerio.clouddisk.ui.common.AddPhotoViewHolder
import com.lannerio.clouddisk.viewmodel.BBSViewModel
import com.lannerio.clouddisk.viewmodel.DiskViewModel
import com.lannerio.clouddisk.viewmodel.IpfsViewModel
import com.lannerio.clouddisk.viewmodel.UserViewModel
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseLazyListFragment
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.utils.keyboardx.KeyboardX
import com.lannerio.framework.core.widget.SuperRefreshManager
import com.lannerio.wechathelper.listener.OnWeChatShareListener
import com.timmy.tdialog.TDialog
import com.lannerio.clouddisk.event.BBSShareEvent
import com.lannerio.clouddisk.utils.Utils
import com.lannerio.framework.core.ext.getNonNullLong
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import org.greenrobot.eventbus.EventBus
import com.lannerio.apk.utils.FilesUtil
import com.lannerio.clouddisk.view.my.setting.BindingPhoneFragment
import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.clouddisk.utils.SoftKeyBoardListener
import com.lannerio.clouddisk.widget.XEditText
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.base.BaseUIActivity
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.postDelay
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.toString
import com.lannerio.framework.core.ext.visibility
import com.lannerio.framework.core.widget.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.lannerio.kernel.config.GlobalSetting
import com.scwang.smartrefresh.layout.api.RefreshLayout
import kotlin.math.abs
import android.content.Intent
import com.bumptech.glide.Glide
import com.lannerio.framework.core.ext.loadUrlImage
import com.lannerio.framework.core.ext.setMargins
import kotlinx.android.synthetic.main.fragment_forum_detail_layout.*
import android.net.Uri
import android.view.Gravity
import com.lannerio.clouddisk.entity.BBSBannerEntity
import com.lannerio.clouddisk.event.ReportSuccessEvent
import com.lannerio.framework.core.entity.SelfGlideUrl
import com.lannerio.framework.core.utils.LogUtils
import org.greenrobot.eventbus.Subscribe
import android.content.Context
import android.view.LayoutInflater
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.FragmentActivity
import com.lannerio.apk.utils.Lists
import com.lannerio.framework.core.ext.loadUrlWiteCacheKey
import android.widget.EditText
import android.widget.ImageView
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation
import com.lannerio.clouddisk.entity.ShareEntity
import com.lannerio.clouddisk.event.BBSCollectByIdEvent
import com.lannerio.clouddisk.event.BBSCollectEvent
import com.lannerio.clouddisk.event.BBSLikeEvent
import com.lannerio.clouddisk.view.clouddisk.QrCodeFragment
import com.lannerio.framework.core.ext.copy
import com.lannerio.wechathelper.WeChatHelper
import com.lannerio.wechathelper.enums.Scene
import android.annotation.SuppressLint
import androidx.constraintlayout.widget.Group
import com.google.android.material.snackbar.Snackbar
import com.lannerio.clouddisk.entity.BBSOrderEntity
import com.lannerio.clouddisk.entity.PayOrderEntity
import com.lannerio.clouddisk.entity.RequestStatusEntity
import com.lannerio.clouddisk.event.RefreshBBSEvent
import com.lannerio.framework.core.base.BaseActivity
import com.lannerio.framework.core.ext.dp2px
import com.lannerio.framework.core.ext.getString
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.visible
import com.lannerio.framework.core.widget.LinearLayoutRadioGroup
import com.timmy.tdialog.base.BindViewHolder
import android.graphics.Rect
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.lannerio.clouddisk.config.AppConfig
import com.lannerio.clouddisk.entity.WeChatPayEntity
import com.lannerio.framework.core.ext.coroutine.uiScope
import com.lannerio.pay.alipay.Alipay
import com.lannerio.wechathelper.listener.OnWeChatPaymentListener
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import android.graphics.Color
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView
import com.lannerio.clouddisk.event.SaveBBSFileSuccessEvent
import com.lannerio.clouddisk.view.resource.report.ReportDialogFragment
import com.lannerio.framework.core.ext.finish
import kotlin.jvm.internal.Ref
import com.arialyy.aria.core.AriaConfig
import com.arialyy.aria.util.NetUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.lannerio.album.UploadBaseData
import com.lannerio.clouddisk.entity.DictEntity
import com.lannerio.clouddisk.entity.UploadCallBackEntry
import com.lannerio.clouddisk.entity.UploadChunkEntry
import com.lannerio.clouddisk.utils.PhotoUtil
import com.lannerio.fileloadmanager.AppUploadManager
import com.lannerio.framework.core.entity.HttpResponse
import com.lannerio.framework.core.ext.printJson
import com.lannerio.framework.core.ext.keybord.hideKeyboard
import com.lannerio.okhttplib.common.listener.UploadListener

/**
 * 社区详情
 * Description: 帖子详情
 **/
class BBSDetailFragment : BaseLazyListFragment(), OnWeChatShareListener {
    /**
     * Used here for sharing the post through resourceShare and for saving the attached files, and
     * its save-success LiveData opens the follow-up tip dialogs.
     */
    @BindViewModel
    lateinit var mViewModel: DiskViewModel
    /**
     * Carries the post-level requests: banner, report status and reasons, like and collect,
     * comment detail and deletion, and resource and reward orders. Its payType field decides which
     * payment SDK the next pay result goes to.
     */
    @BindViewModel
    lateinit var mBBSViewModel:BBSViewModel  //帖子数据模型
    @BindViewModel
    lateinit var mUserViewModel:UserViewModel
    /**
     * Carries the comment traffic: top-level and child comment pages, posting a comment, and
     * posting a reply.
     */
    @BindViewModel
    lateinit var mIpfsViewModel: IpfsViewModel


    /**
     * Holds the report dialog, so that a successful articleReport result in onOperateResult can
     * dismiss it.
     */
    private var currentDialog: TDialog? = null
    /**
     * Feeds img_recyclerView with the post's images; initData fills it once from entry.images.
     */
    var imgListAdapter:BaseQuickAdapter<FileEntity,BaseViewHolder>? = null
    /**
     * Lists the replies inside the comment dialog. It is rebuilt every time a comment dialog
     * binds, so it always refers to the most recently opened dialog.
     */
    var commentListAdapter:BaseQuickAdapter<CommentEntry,BaseViewHolder>? = null
    /**
     * Lists the top-level comments. A first-page result replaces its data and later pages append
     * to it; a new comment is inserted at index 0.
     */
    var listAdapter:BaseQuickAdapter<CommentEntry,BaseViewHolder>? = null
    /**
     * The open reply dialog; onCommentAdded reaches into its view to clear the input and update
     * the reply count.
     */
    private var mDialog: TDialog? = null
    /**
     * The text button in the title bar; it is re-added each time a report status arrives and shows
     * either the report or the reported label.
     */
    private var mTextButtonInTitleRight: TextView? = null
    var dialog:TDialog? = null
    /**
     * Assigned only inside the comment dialog's bind listener. Because it is lateinit, the
     * child-comment observer and onCommentAdded rely on a comment dialog having been bound before
     * they run; reading it earlier throws.
     */
    private lateinit var mCommentSuperRefreshManager: SuperRefreshManager
    /**
     * Set from a sticky push event. A rootId of 0 makes both comment-page requests send its
     * commentId as topCommentId. A non-zero rootId requests that comment's detail and replaces
     * rootId in every child-page request. onItemClicked overwrites rootId with the tapped
     * comment's id.
     */
    var mPushDataEntity:PushDataEntity?=null
    /**
     * The photo strip of the report dialog, limited to 3 images; the picker is asked only for the
     * slots that remain.
     */
    internal var mAddPhotoViewHolder: AddPhotoViewHolder? = null

    /**
     * True while the app bar sits at offset 0. A tap on bottom_comment_layout passes the current
     * value to setExpanded and then flips it.
     */
    private var expanded: Boolean = true
    /**
     * Drives the delayed payment-confirmation query; cancelled when an order reports paid and in
     * onDestroy.
     */
    private val rxTimerUtil = RxTimerUtil.newInstance()
    /**
     * Page counter for the reply dialog; a value of 1 makes the child observer replace the adapter
     * data instead of appending.
     */
    private var commentCurrentPage = 1
    /**
     * Local copy of the post's comment total, so a newly posted comment can add one without a
     * refetch.
     */
    private var commentCount = 0L
    /**
     * Sent as the isViewAuthor request flag; the author-only tab sets it and the all-comments tab
     * clears it.
     */
    private var isViewAuthor = false
    /**
     * Sent as the isSort request flag; false for the ascending tab, true for the reverse tab.
     */
    private var isSort = false
    /**
     * When set, a reply posted from the dialog uses this comment's id as parentId instead of the
     * dialog's root comment. commentDialog resets it to null.
     */
    internal var currentChildCommentEntry:CommentEntry? = null
    /**
     * The post read from the "KEY_DATA" extra. Its id goes into every post and comment request,
     * and its like, collect and share counts are changed locally once a request succeeds.
     */
    var currentBbsEntry: BBSEntity? = null
    /**
     * While true, tapping a comment does not open the reply dialog, and a posted comment leaves
     * the input bar layout unchanged.
     */
    internal var keyBoardShow = false
    /**
     * The post's attachments. The first entry drives the attachment bar and decides whether
     * saveFile takes the snapshot path or the plain share path.
     */
    internal var currentFileEntry: MutableList<FileEntity> = ArrayList()
    /**
     * Root comment of the open reply dialog; its subCount grows by one for each reply posted
     * there.
     */
    private var mDialogCommentEntry:CommentEntry? = null

    // Created on first use
    internal val keyboardX by lazy(KeyboardXFactory::invoke)

    /**
     * Supplies the content layout and an empty title to the base fragment before its views are
     * built.
     */
    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_forum_detail_layout
        ba.mTitleText = ""
    }

    /**
     * Of the WeChat share callbacks, only the success callback changes state; start, error,
     * cancel, auth-denied and send-failed do nothing.
     */
    override fun onWeChatShareStart() {
    }

    /**
     * Adds one to the local share count, treating null as 0 through getNonNullLong; for example 9
     * becomes 10. It then posts BBSShareEvent with the "position" and "fromList" extras (both
     * default to 0) so the list screen that opened this page can update its row, and writes the
     * new value, formatted by FormatCountSize, into tvShareNum.
     */
    override fun onWeChatShareSuccess(resp: SendMessageToWX.Resp?) {
        currentBbsEntry?.let {
            it.shareNum = it.shareNum.getNonNullLong() + 1
        }
        val shareNum = currentBbsEntry?.shareNum.getNonNullLong()
        //修改列表数据
        EventBus.getDefault().post(
            BBSShareEvent(shareNum,
                intent.getIntExtra("position",0),
                intent.getIntExtra("fromList",0)))
        //修改详情数据
        (view?.findViewById<TextView>(R.id.tvShareNum) as TextView).text = Utils.FormatCountSize(shareNum)

    }

    override fun onWeChatShareError(resp: SendMessageToWX.Resp?) {
    }

    override fun onWeChatShareCancel(resp: SendMessageToWX.Resp?) {
    }

    override fun onWeChatShareAuthDenied(resp: SendMessageToWX.Resp?) {
    }

    override fun onWeChatShareSentFailed(resp: SendMessageToWX.Resp?) {
    }


    /**
     * 文章评论Adapter
     */
    override fun initView(view: View) {
        // Builds both adapters, wires the pull-to-refresh list, the app bar and keyboard
        // listeners, and all tab and button clicks. The autoRefresh call at the end starts the
        // first comment request.
        super.initView(view)
        //获取广告信息
        mBBSViewModel.getSingleBannerInArticle(hashMapOf("platformName" to "ANDROID", "categoryId" to intent.getIntExtra("categoryId", 0)))
        //评论列表
        this.listAdapter = KotlinAdapter.Builder<CommentEntry>(R.layout.item_forum_comment)
                .addBindView { holder, item -> handleBind(holder, item, 1) }
                .onItemClick { holder, item -> onItemClicked(holder, item) }
                .create()
        //帖子相关图片附件
        this.imgListAdapter = KotlinAdapter.Builder<FileEntity>(R.layout.item_forum_img)
                .addBindView { holder, item -> handleImgBind(holder, item, 1) }
                .onItemClick { _, _ -> }
                .create()

        val manager = LinearLayoutManager(requireContext())
        getView()?.findViewById<RecyclerView>(R.id.img_recyclerView)!!.layoutManager = manager
        getView()?.findViewById<RecyclerView>(R.id.img_recyclerView)!!.adapter = imgListAdapter
        //设置当前的adapter
        this.mSuperRefreshManager?.apply {
            this.setAdapter(listAdapter)
            //设置是否可以刷新
            this.setEnableRefresh(true)
            //设置是否可以加载更多
            this.setEnableLoadMore(false)
            val manager = LinearLayoutManager(
                    requireContext()
            )
            this.recyclerView.layoutManager = manager
            this.recyclerView.adapter = listAdapter
            //加载默认的分隔线
            this.recyclerView.addItemDecoration(
                    HorizontalDividerItemDecoration.Builder(
                            this@BBSDetailFragment.getView()?.findViewById<RecyclerView>(R.id.recyclerView)!!.context
                    )
                            .colorResId(R.color.color_recycle_view_divider)
                            .size(1)
                            .showLastDivider()
                            .withoutHeaderDivider(false)
                            .withoutFooterDivider(true)
                            .build()
            )
            //添加下拉刷新
            this.setOnRefreshListener {
                onRefresh(it)
            }
            //添加加载更多
            this.setOnLoadMoreListener {
                onLoadMore(it)
            }
            //自动刷新
            this.autoRefresh()
        }

        // An offset of 0 counts as expanded and any other offset as collapsed;
        // onAppBarOffsetChanged then decides whether the sticky comment count is shown.
        getView()?.findViewById<AppBarLayout>(R.id.app_bar_layout)!!.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            if (verticalOffset == 0) {
                expanded = true
            } else {
                expanded = false
            }
            onAppBarOffsetChanged(appBarLayout, verticalOffset)
        })
        SoftKeyBoardListener.setListener(activity, object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            // When the soft keyboard opens, the send button replaces the comment hint bar and the
            // attachment bar is hidden; KeyboardShowAction runs 200 ms later.
            override fun keyBoardShow(softKeybardHeight: Int, height: Int) {
                postDelay(200, KeyboardShowAction(this@BBSDetailFragment)::invoke)
                getView()?.findViewById<TextView>(R.id.tv_comment_push)?.visibility(true)
                getView()?.findViewById<LinearLayout>(R.id.bottom_comment_layout)?.visibility(false)
                getView()?.findViewById<LinearLayout>(R.id.forum_detail_bottom_layout)?.visibility(false)

            }

            // When the keyboard closes, the send button stays only if the input still holds text,
            // the hint bar returns only if it is empty, and the attachment bar returns only when
            // the post has at least one attachment.
            override fun keyBoardHide(softKeybardHeight: Int) {
                postDelay(200, KeyboardHideAction(this@BBSDetailFragment)::invoke)
                getView()?.findViewById<TextView>(R.id.tv_comment_push)?.visibility(!getView()?.findViewById<XEditText>(R.id.et_input)!!.text.isNullOrEmpty())
                getView()?.findViewById<LinearLayout>(R.id.bottom_comment_layout)?.visibility(getView()?.findViewById<XEditText>(R.id.et_input)!!.text.isNullOrEmpty())

                //显示附件Layout
                if (currentFileEntry?.size?:0 > 0) {
                    getView()?.findViewById<LinearLayout>(R.id.forum_detail_bottom_layout)?.visibility(true)
                } else {
                    getView()?.findViewById<LinearLayout>(R.id.forum_detail_bottom_layout)?.visibility(false)
                }

            }
        })
        // A tap on the hint bar toggles the app bar between expanded and collapsed and jumps the
        // comment list back to its first row.
        getView()?.findViewById<LinearLayout>(R.id.bottom_comment_layout)?.onClick {
            //点击list
            getView()?.findViewById<AppBarLayout>(R.id.app_bar_layout)!!.setExpanded(expanded)
            getView()?.findViewById<RecyclerView>(R.id.recyclerView)!!.stopScroll()
            getView()?.findViewById<RecyclerView>(R.id.recyclerView)!!.scrollToPosition(0)
            expanded = !expanded
        }
        // Posting needs a bound phone number, read from the user JSON in GlobalSetting.user;
        // without one a tip dialog offers phone binding and nothing is sent.
        getView()?.findViewById<TextView>(R.id.tv_comment_push)?.onClick {
            val userJson: String = GlobalSetting.user
            val userInfo: UserEntity? = Gson().fromJson(userJson, InitDataUserEntityToken().type)
            if (TextUtils.isEmpty(userInfo!!.phone)){
                //没有绑定电话号码先绑定电话号码
                DialogUtils.showTipDialog(baseActivity, getString(R.string.text_tip), getString(R.string.text_binding_phone_first), InitDataNoOpAction::invoke, mActionSure = InitDataPhoneBindingAction(this)::invoke)
                return@onClick
            }
            //发评论
            if (getView()?.findViewById<XEditText>(R.id.et_input)!!.text.isNullOrEmpty()) {
                //评论内容为空
                showToast(getString(R.string.text_please_input_comments))
                return@onClick
            }
            // Only lengths up to 100 pass: 100 characters are sent and 101 show the too-long
            // toast. parentId 0 marks a top-level comment, and the server's reply arrives in
            // commentSuccess.
            if (!(getView()?.findViewById<XEditText>(R.id.et_input)?.text?.length?:0 > 100)) {
                mIpfsViewModel.postComment(hashMapOf("articleId" to currentBbsEntry?.id, "content" to getView()?.findViewById<XEditText>(R.id.et_input)!!.text.toString(), "parentId" to 0))
            } else {
                //评论过长
                showToast(getString(R.string.text_comment_text_too_long))
            }
        }

        // Opens the author's personal forum page with the id, nickname and avatar taken from the
        // current post.
        getView()?.findViewById<ConstraintLayout>(R.id.avatar_layout)?.onClick {
            PersonalBBSFragment.start(baseActivity, currentBbsEntry?.userId, currentBbsEntry?.author?.nickname, currentBbsEntry?.author?.img)
        }

        // Starts with the app bar expanded and the comment list at its first row; the bottom input
        // layout is then registered with the host activity through setCannotHideInputViews.
        getView()?.findViewById<AppBarLayout>(R.id.app_bar_layout)!!.setExpanded(true)
        getView()?.findViewById<RecyclerView>(R.id.recyclerView)!!.stopScroll()
        getView()?.findViewById<RecyclerView>(R.id.recyclerView)!!.scrollToPosition(0)
        (activity as BaseUIActivity).setCannotHideInputViews(arrayListOf(getView()?.findViewById<ConstraintLayout>(R.id.ll_forum_bottom_input_layout)!!))

        // Ascending order: highlights this tab, clears the other one and reloads from page 1 with
        // isSort false.
        getView()?.findViewById<TextView>(R.id.tvPositive)?.onClick {
            //顺序查看
            (it as TextView).setBackgroundResource(R.drawable.corners_22_white_bg)
            (it as TextView).setTextColor(this@BBSDetailFragment.resources.getColor(R.color.color_333333))
            getView()?.findViewById<TextView>(R.id.tvReverse)!!.setBackgroundResource(0)
            getView()?.findViewById<TextView>(R.id.tvReverse)!!.setTextColor(this@BBSDetailFragment.resources.getColor(R.color.color_999999))
            //重新请求评论列表
            showProgress()
            isSort = false
            refresh()
        }

        // Reverse order: the mirror of the ascending tab, reloading with isSort true.
        getView()?.findViewById<TextView>(R.id.tvReverse)?.onClick {
            //降序
            (it as TextView).setBackgroundResource(R.drawable.corners_22_white_bg)
            (it as TextView).setTextColor(this@BBSDetailFragment.resources.getColor(R.color.color_333333))
            getView()?.findViewById<TextView>(R.id.tvPositive)!!.setBackgroundResource(0)
            getView()?.findViewById<TextView>(R.id.tvPositive)!!.setTextColor(this@BBSDetailFragment.resources.getColor(R.color.color_999999))
            //重新请求评论列表
            showProgress()
            isSort = true
            refresh()
        }

        // Author-only view: bolds this tab, dims the all-comments tab and reloads with
        // isViewAuthor true.
        getView()?.findViewById<TextView>(R.id.tvSeeBlogger)?.onClick {
            //仅楼主可看
            getView()?.findViewById<TextView>(R.id.tvSeeBlogger)!!.setTextColor(this@BBSDetailFragment.resources.getColor(R.color.color_333333))
            getView()?.findViewById<TextView>(R.id.tvSeeBlogger)!!.setTypeface(Typeface.DEFAULT_BOLD)
            getView()?.findViewById<TextView>(R.id.tv_comment_list_count)!!.setTextColor(this@BBSDetailFragment.resources.getColor(R.color.color_999999))
            getView()?.findViewById<TextView>(R.id.tv_comment_list_count)!!.setTypeface(Typeface.DEFAULT)
            getView()?.findViewById<TextView>(R.id.tvSeeBlogger)!!.text = getView()?.findViewById<TextView>(R.id.tvSeeBlogger)!!.text.toString()

            isViewAuthor = true
            showProgress()
            refresh()
        }

        // All-comments view: restores the tab styles, copies this tab's count text into the top
        // count header, and reloads with isViewAuthor false.
        getView()?.findViewById<TextView>(R.id.tv_comment_list_count)?.onClick {
            //回复八卦
            getView()?.findViewById<TextView>(R.id.tvSeeBlogger)!!.setTextColor(this@BBSDetailFragment.resources.getColor(R.color.color_999999))
            getView()?.findViewById<TextView>(R.id.tvSeeBlogger)!!.setTypeface(Typeface.DEFAULT)

            getView()?.findViewById<TextView>(R.id.tv_comment_list_count)!!.setTextColor(this@BBSDetailFragment.resources.getColor(R.color.color_333333))
            getView()?.findViewById<TextView>(R.id.tv_comment_list_count)!!.setTypeface(Typeface.DEFAULT_BOLD)
            getView()?.findViewById<TextView>(R.id.tv_top_comment_count)!!.text = getView()?.findViewById<TextView>(R.id.tv_comment_list_count)!!.text.toString()

            isViewAuthor = false
            showProgress()
            refresh()
        }
    }


    /**
     * The refresh layout argument is not needed; every pull starts again at the first page.
     */
    private fun onRefresh(refreshLayout: RefreshLayout) {
        refresh()
    }

    /**
     * Load-more only appends the next page through the last-id cursor that loadMore builds.
     */
    private fun onLoadMore(refreshLayout: RefreshLayout) {
        loadMore()
    }

    // Shows the top comment count once the detail header has scrolled out of view.
    private fun onAppBarOffsetChanged(layout: AppBarLayout, offset: Int) {
        val absOffset = abs(offset)
        val detailLayout = view?.findViewById<ConstraintLayout>(R.id.detail_layout)
        // Example: with detail_layout 600 px tall, an offset of -599 keeps the top count hidden
        // and -600 shows it. When detail_layout cannot be found the threshold is 0, so the count
        // is shown.
        if (absOffset >= detailLayout?.height ?: 0) {
            view?.findViewById<TextView>(R.id.tv_top_comment_count)?.visibility(true)
        } else {
            view?.findViewById<TextView>(R.id.tv_top_comment_count)?.visibility(false)
        }
    }

    /**
     * Reads the post from the intent, calls opIncrease for it, requests its report status and
     * fills every header view from it. After that, whether or not a post was passed, it wires the
     * like, collect, share and reward buttons.
     */
    override fun initData() {
        super.initData()

        intent?.getParcelableExtra<BBSEntity>("KEY_DATA")?.let { entry ->
            mBBSViewModel.opIncrease(
                hashMapOf(
                    "articleId" to entry.id
                )
            )
            showProgress()
            mBBSViewModel.getReportStatus(entry.id ?: 0)
            currentBbsEntry = entry
            // The official badge appears only when the author's isOfficialRole is exactly true; a
            // null author hides it.
            ivOfficialIcon.visibility(entry.author?.isOfficialRole == true)
            tvLikeNum.text = Utils.getCountStr(currentBbsEntry?.likeNum)
            likeView.setImageResource(
                if (entry.isLike) R.drawable.vector_praise_selected
                else R.drawable.vector_praise
            )
            tvCollectNum.text = Utils.getCountStr(currentBbsEntry?.collectNum)
            collectView.setImageResource(
                if (entry.isCollect) R.drawable.vector_heart_19_red
                else R.drawable.vector_heart_19_gray_border
            )
            // Attachments are appended to currentFileEntry, so later checks on its size, such as
            // the keyboard listener and the comment observer, see the post's files.
            entry.attachments?.let {
                currentFileEntry?.addAll(it)
            }
            // Sets up the buy and download controls from the price and paid state before the
            // attachment preview is filled in.
            handleBuyWidget(entry)

            /// set resource info
            if (currentFileEntry != null && currentFileEntry!!.size > 0) {
                Glide.with(iv_file.context)
                    .load(currentFileEntry!![0].previewUrl)
                    .thumbnail(0.5f)
                    .error(currentFileEntry!![0].fileIcon)
                    .placeholder(currentFileEntry!![0].fileIcon)
                    .into(iv_file)
                tv_filename.text = currentFileEntry!![0].fileName
                forum_detail_bottom_layout?.visibility(true)
                mSuperRefreshManager?.recyclerView?.setMargins(
                    Utils.dp2px(context, 15f), Utils.dp2px(context, 6f),
                    Utils.dp2px(context, 15f), Utils.dp2px(context, 84f)
                )
                parent_layout.requestLayout()
                tvShareNum.text =
                    Utils.FormatCountSize(currentBbsEntry?.shareNum.getNonNullLong())


                // The download counter appears only when the first file's saveNum is above 0.
                tv_download_count.visibility(currentFileEntry!![0]?.saveNum!! > 0)
                tv_download_count.text =
                    Utils.FormatCountSize(currentFileEntry!![0]?.saveNum!!.toLong())
            } else {
                forum_detail_bottom_layout?.visibility(false)
                mSuperRefreshManager?.recyclerView?.setMargins(
                    Utils.dp2px(context, 15f), Utils.dp2px(context, 6f),
                    Utils.dp2px(context, 15f), 0
                )
                parent_layout.requestLayout()
            }

            tv_username.text = entry.author?.nickname
            tv_time.text = entry.getTime()
            tv_detail_title.text = entry.title
            tv_detail_title.visibility(!TextUtils.isEmpty(entry.title))

            // identifyUrl turns URLs in the post body into clickable spans, and its callback shows
            // a toast containing the recognised address.
            tv_detail_content.text = Utils.identifyUrl(entry.content.toString()) { _, name, url ->
                DialogUtils.showShortToast(activity, "被识别的网址是:$url")
            }

            // Seeds commentCount and all three count labels from the post, so later local
            // increments start from the server value.
            updateCommentCount(entry.commentNum)
            ivAvator.loadUrlImage(
                entry.author?.fullAvator,
                R.mipmap.ic_avator_defalut,
                R.mipmap.ic_avator_defalut
            )

            entry.images?.run {
                imgListAdapter?.addData(this)
            }
        }

        // The request is chosen from the current state: an already liked post sends bbsLikeCancel,
        // any other sends bbsLike. The icon and count change only in the result observers.
        llLike.onClick {
            if (currentBbsEntry?.isLike == true) {
                showProgress()
                mBBSViewModel.bbsLikeCancel(hashMapOf("articleId" to currentBbsEntry?.id))
            } else {
                showProgress()
                mBBSViewModel.bbsLike(hashMapOf("articleId" to currentBbsEntry?.id))
            }
        }

        // Same toggle pattern as the like button, using cancelCollectArticle and collectArticle.
        llCollect.onClick {
            if (currentBbsEntry?.isCollect == true) {
                showProgress()
                mBBSViewModel.cancelCollectArticle(hashMapOf("articleId" to currentBbsEntry?.id))
            } else {
                showProgress()
                mBBSViewModel.collectArticle(hashMapOf("articleId" to currentBbsEntry?.id))
            }
        }

        // Sharing is also gated on a bound phone number. After that, the type picked in the share
        // dialog is passed to resourceShare, and the result comes back to onShareOptionSelected as
        // a pair of ShareEntity and the chosen label.
        tvShareNum.onClick {
            val user = GlobalSetting.user
            // sharing needs a bound phone number
            if (TextUtils.isEmpty(Gson().fromJson<UserEntity>(user, InitViewUserEntityToken().type).phone)) {
                DialogUtils.showTipDialog(
                    baseActivity,
                    getString(R.string.text_tip),
                    getString(R.string.text_binding_phone_first),
                    ViewNoOpAction::invoke,
                    mActionSure = ViewPhoneBindingAction(this)::invoke
                )
                return@onClick
            }
            DialogUtils.showBBSFileShareDialog(baseActivity) { shareEntity ->
                showProgress()
                mViewModel.resourceShare(
                    hashMapOf(
                        "articleId" to currentBbsEntry?.id,
                        "shareContent" to currentBbsEntry?.title
                    ),
                    shareEntity.type
                )
            }
            if (dialog?.dialog?.isShowing == true) {
                dialog?.dismiss()
            }
        }

        // The chosen reward amount becomes totalPrice in a reward order; the created order opens
        // showRewardPayDialog.
        btnExceptional.onClick {
            DialogUtils.selectCostDialog(baseActivity, R.string.text_set_reward_amount) { price ->
                showProgress()
                mBBSViewModel.createRewardOrder(
                    hashMapOf(
                        "articleId" to currentBbsEntry?.id,
                        "totalPrice" to price
                    )
                )
            }
        }
    }

    /**
     * Repeats the whole initData path, including the view-count request and the report-status
     * request.
     */
    fun onRetry() {
        initData()
    }

    fun onLazyInit() {
    }


    // Opens the clicked link through a browser chooser, or shows an error toast if nothing can handle it
    internal fun onLinkClick(url: String?) {
        // An empty or null URL is ignored before any intent is built.
        if (TextUtils.isEmpty(url)) {
            return
        }
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        intent.data = Uri.parse(url)
        // When no activity can handle ACTION_VIEW for the URL, a toast is shown instead of the
        // chooser.
        if (intent.resolveActivity(activity!!.packageManager) != null) {
            LogUtils.error("zz=" + intent.resolveActivity(activity!!.packageManager).className)
            startActivity(Intent.createChooser(intent, getString(R.string.text_select_browse_tip)))
        } else {
            showToast(getString(R.string.text_url_error_tip))
        }
    }

    /**
     * A price of 0 means a free post: the buy bar is hidden and the download button is dark and
     * active. Example: price 500 and not paid shows the bar, a grey download button and a label of
     * the formatted price followed by the get-resources text. After onOrderPaid sets isPayed and
     * calls this again, the buy button is hidden and the hint text changes.
     */
    private fun handleBuyWidget(entry: BBSEntity) {
        val llGetRes = requireView().findViewById<ConstraintLayout>(R.id.llGetRes)
        llGetRes.visibility(entry.price != 0)
        requireView().findViewById<View>(R.id.tvShareNum).visibility(true)

        // Free and paid-for posts share the dark colour and icon; only an unpaid priced post gets
        // the grey variants.
        requireView().findViewById<TextView>(R.id.tv_download).setTextColor(
            llGetRes.resources.getColor(
                if (entry.isPayed || entry.price == 0) R.color.color_333333 else R.color.color_999999
            )
        );
        requireView().findViewById<TextView>(R.id.tv_download).setCompoundDrawablesRelativeWithIntrinsicBounds(
            0, if (entry.isPayed || entry.price == 0) R.drawable.vector_download_20_333_selector else R.drawable.vector_download_20_999_selector,
            0, 0,
        )
        // The download tap is handled by BuyWidgetSelectFolderAction, which receives the buy bar,
        // the post and this fragment.
        requireView().findViewById<TextView>(R.id.tv_download).onClick(
            BuyWidgetSelectFolderAction(
                llGetRes,
                entry,
                this
            )::invoke
        )

        val tvHint = requireView().findViewById<TextView>(R.id.textView1)
        tvHint.text = llGetRes.context.getString(
            if (entry.isPayed) R.string.text_resource_has_been_taken_down else R.string.text_get_resources_immediately
        )

        requireView().findViewById<View>(R.id.btnGetRes).visibility(!entry.isPayed)
        val btnGetRes = requireView().findViewById<TextView>(R.id.btnGetRes)
        btnGetRes.text = "¥${entry.getFormatPrice()} ${
            llGetRes.context.getString(
                R.string.text_get_resources
            )
        }"

        // A tap on the buy bar goes to BuyWidgetCreateOrderAction; the created resource order
        // arrives in createResourceOrderLiveData and opens showBbsPayDialog.
        llGetRes.onClick(BuyWidgetCreateOrderAction(entry, this)::invoke)
    }

    /**
     * Stores the total and writes it to the action-bar count, the list tab and the sticky top
     * header, so the three labels never disagree. commentSuccess calls it with the old total plus
     * one.
     */
    private fun updateCommentCount(count: Long) {
        commentCount = count
        requireView().findViewById<TextView>(R.id.tvCommentNum).text = Utils.getCountStr(count)
        requireView().findViewById<TextView>(R.id.tv_comment_list_count).text =
            getString(R.string.text_comment_, Utils.getCountStr(commentCount))
        requireView().findViewById<TextView>(R.id.tv_top_comment_count)
            .text = getString(R.string.text_comment_, Utils.getCountStr(commentCount))
    }

    /**
     * Starts from the first page: lastId 0, page size 100, rootId 0 for top-level comments, plus
     * the current sort and author-only flags. topCommentId is added only for a push that targets a
     * top-level comment (rootId 0).
     */
    private fun refresh() {
        currentPage = 1
        val params = hashMapOf<String, Any?>(
            "articleId" to currentBbsEntry?.id
        )
        params["lastId"] = 0
        params["pageSize"] = 100
        params["rootId"] = 0
        params["isSort"] = isSort
        params["isViewAuthor"] = isViewAuthor
        if (mPushDataEntity != null && mPushDataEntity?.rootId == 0L) {
            params["topCommentId"] = mPushDataEntity?.commentId
        }

        mIpfsViewModel.getCommentList(params)
    }

    private fun loadMore() {

        // The next page is keyed by the id of the last loaded comment, not by page number: with
        // 100 comments loaded and the last id 5321, lastId is 5321, and an empty list sends 0. The
        // attachment bar is hidden meanwhile; the comment observer shows it again 500 ms after the
        // page arrives.
        ++currentPage
        requireView().findViewById<View>(R.id.forum_detail_bottom_layout).visibility(false)
        val params = hashMapOf<String, Any?>(
            "articleId" to currentBbsEntry?.id
        )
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

    /**
     * A reported post (articleId above 0) re-fetches its report status so the title button
     * switches label. A reported comment is looked up by id in both the main list and the dialog
     * list and marked isReport in each.
     */
    @Subscribe
    fun onMessageEvent(e: ReportSuccessEvent) {
        if (e.articleId > 0) {
            showProgress()
            mBBSViewModel.getReportStatus(currentBbsEntry?.id ?: 0)
        } else if (e.commentId > 0) {
            var commentEntry = listAdapter?.data?.filter { it.id == e.commentId }?.getOrNull(0)
            commentEntry?.isReport = true
            listAdapter?.notifyDataSetChanged()

            commentEntry = commentListAdapter?.data?.filter { it.id == e.commentId }?.getOrNull(0)
            commentEntry?.isReport = true
            commentListAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Opens a full-screen dialog that downloads the banner image as a file through SelfGlideUrl
     * and hands it to ImageLoadTarget with a reference to the SubsamplingScaleImageView; the close
     * icon dismisses it.
     */
    internal fun showImage(banner: BBSBannerEntity) {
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
                val ivImg = Ref.ObjectRef<SubsamplingScaleImageView?>()
                ivImg.element = viewHolder.getView<SubsamplingScaleImageView>(R.id.ivImg)
                Glide.with(requireActivity()).asFile()
                    .load(SelfGlideUrl(banner.getImageLinkUrl(), banner.imgLink))
                    .into(ImageLoadTarget(this, ivImg))
            }
            .setOnDismissListener { }
            .create().show()
    }


    /**
     * Registers every LiveData observer with this fragment as owner, so results are delivered only
     * while it is active; most of them route to the private handlers below.
     */
    override fun initObserver() {
        super.initObserver()

        // A null banner leaves the advert area untouched. A banner makes it visible; the tip label
        // shows only for adStatus 1, and a tap goes to ObserverBannerClickAction.
        mBBSViewModel.singleBannerInArticleLiveData.observe(this) {
            if (it != null) {
                clAdv.visibility(true)
                ivAdv.loadUrlWiteCacheKey(it.getImageUrl(), it.img, isCenterCrop = true)
                tvAdvTip.visibility(it.adStatus == 1)
                tvAdvTitle.text = it.title

                clAdv.onClick(ObserverBannerClickAction(it, this@BBSDetailFragment)::invoke)
            }
        }

        // A status of 0 shows the reported label and any other value the report label;
        // onTitleRightButtonClicked reads the same LiveData value to decide what a tap does.
        mBBSViewModel.getReportStatusLiveData.observe(this) {
            mTextButtonInTitleRight = addTextButtonInTitleRight(getString(R.string.text_report)) as? TextView
            dismissProgress()
            if (it?.status == 0) {
                mTextButtonInTitleRight?.text = getString(R.string.text_reported)
            } else {
                mTextButtonInTitleRight?.text = getString(R.string.text_report)
            }
        }

        // Load-more stays enabled only when a page is exactly the 100-item page size: 100 rows
        // enable it and 37 disable it. A first page replaces the list and shows the empty footer
        // when no comments come back; later pages append.
        mIpfsViewModel.commentListData.observe(this) { it ->
            dismissProgress()
            mSuperRefreshManager?.finish()
            mSuperRefreshManager?.setEnableRefresh(!it.isNullOrEmpty())
            mSuperRefreshManager?.setEnableLoadMore(!it.isNullOrEmpty() && it.size == 100)
            if (currentPage == 1) {
                listAdapter?.setNewInstance(it?.toMutableList())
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
            mSuperRefreshManager?.setEnableRefresh(false)
            // Show the bottom bar only when the post has attached files
            forum_detail_bottom_layout.postDelayed(
                {
                    // Runs 500 ms after the list update and shows the attachment bar again when
                    // the post has at least one attachment, undoing the hide done in loadMore.
                    forum_detail_bottom_layout?.visibility((currentFileEntry?.size ?: 0) > 0)
                }, 500 )
        }
        // Saving snapshot files and saving shared files both end in the same tip dialog; its
        // confirm button is handled by the jump-home action that receives this fragment.
        mViewModel.saveSnapshotShareFilesSuccess.observe(this) {
            DialogUtils.showTipDialog(
                baseActivity as FragmentActivity,
                getString(R.string.text_tip),
                getString(R.string.text_save_success_and_to_see), ObserverNoOpAction::invoke,
                mActionSure = ObserverJumpHomeAction(this)::invoke
            )
        }
        mViewModel.saveShareFilesSuccess.observe(this) {
            DialogUtils.showTipDialog(
                baseActivity as FragmentActivity,
                getString(R.string.text_tip),
                getString(R.string.text_save_success_and_to_see), ObserverAltNoOpAction::invoke,
                mActionSure = ObserverAltJumpHomeAction(this)::invoke
            )
        }
        // Mirrors the top-level observer for the dialog's replies: the 100-item page rule for
        // load-more, replace on page 1, append afterwards, and the empty view shown for an empty
        // first page.
        mIpfsViewModel.commentChildListData.observe(this) { it ->
            mCommentSuperRefreshManager?.finish()
            mCommentSuperRefreshManager?.setEnableRefresh(!it.isNullOrEmpty())
            mCommentSuperRefreshManager?.setEnableLoadMore(!it.isNullOrEmpty() && it.size == 100)
            if (commentCurrentPage == 1) {
                it?.let { it1 -> commentListAdapter?.setNewInstance(it1.toMutableList()) }
                mCommentSuperRefreshManager?.setEmptyVisibility(Lists.isEmpty(it))
            } else {
                it?.let { it1 -> commentListAdapter?.addData(it1.toMutableList()) }
            }
            mCommentSuperRefreshManager?.setEnableRefresh(false)
        }

        // After a top-level comment posts, the keyboard is hidden, the total rises by one (12
        // becomes 13), the new comment is inserted at the top, the empty footer is removed and the
        // input is cleared. The hint bar is restored only when the keyboard is already closed.
        mIpfsViewModel.commentSuccess.observe(this) {
            val imm: InputMethodManager? =
                context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm?.hideSoftInputFromWindow(view!!.windowToken, 0)
            updateCommentCount(commentCount + 1L)
            listAdapter?.addData(0, it)
            listAdapter?.removeAllFooterView()
            et_input.text?.clear()
            if (!keyBoardShow) {
                tv_comment_push.visibility(false)
                bottom_comment_layout.visibility(true)
            }
        }

        // Reply results, shares, comment detail, like, collect, report, order, payment and
        // deletion results each route to one handler below.
        mIpfsViewModel.commentReplySuccess.observe(this) {
            onCommentAdded(it)
        }

        mViewModel.resourceShareLiveData.observe(this) {
            onShareOptionSelected(it)
        }
        mViewModel.saveFileShareLiveData.observe(this) {
            onShareOptionSelectedDefault(it)
        }
        mBBSViewModel.commentDetailLiveData.observe(this) {
            onCommentDialogRequested(it)
        }
        mBBSViewModel.bbsLikeLiveData.observe(this) {
            onLikeResult(it)
        }
        mBBSViewModel.bbsLikeCancelLiveData.observe(this) {
            onUnlikeResult(it)
        }

        mBBSViewModel.cancelCollectArticleLiveData.observe(this) {
            onCancelCollectResult(it)
        }

        mBBSViewModel.collectArticleLiveData.observe(this) {
            onCollectResult(it)
        }

        mBBSViewModel.articleReportLiveData.observe(this) {
            onOperateResult(it)
        }

        mBBSViewModel.createResourceOrderLiveData.observe(this) {
            showBbsPayDialog(it)
        }

        mBBSViewModel.payResourceOrderLiveData.observe(this) {
            onPayOrderResult(it)
        }

        mBBSViewModel.confirmPayOrderLiveData.observe(this) {
            onOrderPaid(it)
        }

        mBBSViewModel.createRewardOrderLiveData.observe(this) {
            showRewardPayDialog(it)
        }

        mBBSViewModel.payRewardOrderLiveData.observe(this) {
            onRewardPayOrderResult(it)
        }

        mBBSViewModel.confirmPayRewardOrderLiveData.observe(this) {
            onOrderPaidSnackbar(it)
        }

        mBBSViewModel.delCommentLiveData.observe(this) {
            onCommentIdReceived(it)
        }
    }


    /**
     * Puts the new reply first in the dialog, hides the empty view and clears the dialog input.
     * The displayed count is the old subCount plus one (4 becomes 5), the same increment is stored
     * on the root comment, and the main list is refreshed so its reply counts update.
     */
    private fun onCommentAdded(value: CommentEntry) {
        commentListAdapter?.addData(0, value)
        mCommentSuperRefreshManager?.setEmptyVisibility(false)
        mDialog?.view?.findViewById<EditText>(R.id.et_comment)?.text?.clear()
        mDialog?.view?.findViewById<TextView>(R.id.tv_comment_reply_count)?.text =
            getString(R.string.text_x_reply, Utils.getCountStr((mDialogCommentEntry?.subCount ?: 0L) + 1L))
        mDialogCommentEntry?.subCount = mDialogCommentEntry?.subCount!! + 1
        refresh()
    }
    /**
     * The second value of the pair is the label of the share option the user chose, matched
     * against string resources. WeChat options share a web page with the app logo; the two link
     * options build multi-line text, pass it to the copy extension and confirm with a toast; the
     * QR option opens QrCodeFragment with the link. A null ShareEntity does nothing beyond
     * dismissing the progress.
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
                QrCodeFragment.startActivity(activity, shareEntry.link)
            }
        }
    }
    /**
     * The same option dispatch for saveFileShareLiveData, except that the shared text always uses
     * the entry's shareContent, with no category-8 case.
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
    /**
     * Comment detail requested for a push opens that comment's dialog without raising the
     * keyboard; a null result only dismisses the progress.
     */
    private fun onCommentDialogRequested(value: CommentEntry?) {
        dismissProgress()
        if (value != null) commentDialog(value, false)
    }
    /**
     * Only a true result changes anything: the post counts the like, the count and icon update,
     * and BBSLikeEvent carries the list position and the "fromList" extra back to the list screen.
     */
    private fun onLikeResult(value: Boolean) {
        dismissProgress()
        if (value) {
            currentBbsEntry?.giveLike()
            view?.findViewById<TextView>(R.id.tvLikeNum)?.text = Utils.getCountStr(currentBbsEntry?.likeNum)
            view?.findViewById<ImageView>(R.id.likeView)?.setImageResource(R.drawable.vector_praise_selected)
            EventBus.getDefault().post(BBSLikeEvent(true,intent.getIntExtra("position",0),intent.getIntExtra("fromList",0)))
        }
    }
    /**
     * The unlike counterpart: only a true result calls cancelLike, updates the views and posts
     * BBSLikeEvent with false.
     */
    private fun onUnlikeResult(value: Boolean) {
        dismissProgress()
        if (value) {
            currentBbsEntry?.cancelLike()
            view?.findViewById<TextView>(R.id.tvLikeNum)?.text = Utils.getCountStr(currentBbsEntry?.likeNum)
            view?.findViewById<ImageView>(R.id.likeView)?.setImageResource(R.drawable.vector_praise)
            EventBus.getDefault().post(BBSLikeEvent(false,intent.getIntExtra("position",0),intent.getIntExtra("fromList",0)))
        }
    }
    /**
     * Any returned value is taken as success. Two events go out: BBSCollectEvent addressed by list
     * position and BBSCollectByIdEvent addressed by post id, so lists that locate the post by id
     * can update as well.
     */
    private fun onCancelCollectResult(value: Int) {
        dismissProgress()
        currentBbsEntry?.cancelCollect()
        view?.findViewById<TextView>(R.id.tvCollectNum)?.text = Utils.getCountStr(currentBbsEntry?.collectNum)
        view?.findViewById<ImageView>(R.id.collectView)?.setImageResource(R.drawable.vector_bbs_heart_gray)
        EventBus.getDefault().post(BBSCollectEvent(false,intent.getIntExtra("position",0),intent.getIntExtra("fromList",0)))
        EventBus.getDefault().post(BBSCollectByIdEvent(false,currentBbsEntry?.id,intent.getIntExtra("fromList",0)))
    }
    /**
     * The collect counterpart, posting the same two events with true.
     */
    private fun onCollectResult(value: Int) {
        dismissProgress()
        currentBbsEntry?.collect()
        view?.findViewById<TextView>(R.id.tvCollectNum)?.text = Utils.getCountStr(currentBbsEntry?.collectNum)
        view?.findViewById<ImageView>(R.id.collectView)?.setImageResource(R.drawable.vector_bbs_heart_red)
        EventBus.getDefault().post(BBSCollectEvent(true,intent.getIntExtra("position",0),intent.getIntExtra("fromList",0)))
        EventBus.getDefault().post(BBSCollectByIdEvent(true,currentBbsEntry?.id,intent.getIntExtra("fromList",0)))
    }

    @SuppressLint("WrongConstant")
    private fun onOperateResult(it: RequestStatusEntity) {
        dismissProgress()
        if (it.data) {
            getString(R.string.text_operate_successfully).showToast()
            mSuperRefreshManager?.autoRefresh()
            currentDialog?.dismiss()
        } else {
            getString(R.string.text_operate_failure).showToast()
        }
    }

    /**
     * 展示购买弹窗
     */
    private fun showBbsPayDialog(it: BBSOrderEntity) {
        // Opens the bottom sheet for buying the resource. Picking a payment method goes through a
        // radio list that collapses back into a one-line summary.
        dismissProgress()
        var isFirstSelect = true
        TDialog.Builder(this@BBSDetailFragment.baseActivity?.supportFragmentManager)
            .setLayoutRes(R.layout.dialog_bbs_pay_layout)
            .setGravity(Gravity.BOTTOM)
            .setHeight(423.dp2px())
            .setScreenWidthAspect(this@BBSDetailFragment.baseActivity, 1.0f)
            .setCancelableOutside(false)
            .setOnBindViewListener { viewHolder ->
                val payGroup = viewHolder.getView<Group>(R.id.group1)
                val tvPayType = viewHolder.getView<TextView>(R.id.tvPayType)
                val ivPayTypeIcon = viewHolder.getView<ImageView>(R.id.ivPayTypeIcon)
                val radioGroup =
                    viewHolder.getView<LinearLayoutRadioGroup>(R.id.llRadioGroup)
                viewHolder.setText(R.id.tvMoney, "¥${it.getFormatPrice()}")
                // Tapping the summary row hides it, reopens the radio list and resets
                // isFirstSelect, so the next check change keeps the list open and only clears the
                // flag.
                viewHolder.getView<LinearLayout>(R.id.linearLayout).onClick {
                    payGroup.gone()
                    radioGroup.visible()
                    isFirstSelect = true
                }
                radioGroup.onCheckedChangeListener =
                    object : LinearLayoutRadioGroup.OnCheckedChangeListener {
                        @SuppressLint("SetTextI18n")
                        override fun onCheckedChanged(
                            group: LinearLayoutRadioGroup,
                            checkedId: Int
                        ) {
                            // Example: with the flag cleared, picking WeChat hides the radio list
                            // and shows the summary row with the WeChat label and icon. An unknown
                            // id falls back to the Alipay label.
                            if (!isFirstSelect) {
                                payGroup.visible()
                                radioGroup.gone()
                            } else {
                                isFirstSelect = false
                            }

                            when (checkedId) {
                                R.id.radioButtonWallet -> {
                                    tvPayType.text = getString(R.string.text_wallet_pay)
                                    ivPayTypeIcon.setImageResource(R.drawable.vector_bbs_vallet)
                                }
                                R.id.radioButtonAlipay -> {
                                    tvPayType.text = getString(R.string.text_alipay)
                                    ivPayTypeIcon.setImageResource(R.mipmap.ic_pay_alpay)

                                }
                                R.id.radioButtonWechat -> {
                                    tvPayType.text = getString(R.string.text_wechat_pay)
                                    ivPayTypeIcon.setImageResource(R.mipmap.ic_pay_wechat)
                                }
                                else -> {
                                    tvPayType.text = getString(R.string.text_alipay)
                                    ivPayTypeIcon.setImageResource(R.mipmap.ic_pay_alpay)
                                }
                            }
                        }
                    }
            }
            .addOnClickListener(R.id.ivClose, R.id.btnPay)
            .setOnViewClickListener { viewHolder, view, tDialog ->
                when {
                    // payType is stored on the view model before paying because onPayOrderResult
                    // reads it later to pick the SDK: 0 for the Alipay branch and the default, 1
                    // for WeChat. The order id comes from the current value of
                    // createResourceOrderLiveData, and the dialog is dismissed after the button is
                    // handled.
                    view.id == R.id.btnPay -> {
                        when (viewHolder.getView<LinearLayoutRadioGroup>(R.id.llRadioGroup)
                            .checkedRadioButtonId) {
                            R.id.radioButtonWallet -> {

                            }
                            R.id.radioButtonAlipay -> {
                                mBBSViewModel.payType = 0
                                showProgress()
                                mBBSViewModel.payResourceOrder(
                                    params = hashMapOf(
                                        "orderId" to mBBSViewModel.createResourceOrderLiveData.value?.orderId,
                                        "payPlatform" to "YEWU_001"
                                    )
                                )
                            }
                            R.id.radioButtonWechat -> {
                                mBBSViewModel.payType = 1
                                showProgress()
                                mBBSViewModel.payResourceOrder(
                                    params = hashMapOf(
                                        "orderId" to mBBSViewModel.createResourceOrderLiveData.value?.orderId,
                                        "payPlatform" to "YEWU_003"
                                    )
                                )
                            }
                            else -> {
                                mBBSViewModel.payType = 0
                                showProgress()
                                mBBSViewModel.payResourceOrder(
                                    params = hashMapOf(
                                        "orderId" to mBBSViewModel.createResourceOrderLiveData.value?.orderId,
                                        "payPlatform" to "YEWU_001"
                                    )
                                )
                            }
                        }
                        tDialog.dismiss()

                    }
                    view.id == R.id.ivClose -> {
                        tDialog.dismiss()
                    }
                }
            }
            .create().show()

    }

    /**
     * 唤起支付
     */
    private fun onPayOrderResult(it: PayOrderEntity) {
        // payType 1 launches WeChat with pay_weixin_json and any other value launches Alipay with
        // pay_zhifubao; a missing payload launches nothing.
        dismissProgress()

        if (mBBSViewModel.payType == 1) {
            it.pay_weixin_json?.let {
                doWXPay(it)
            }
        } else {
            it.pay_zhifubao?.let {
                doAlipay(it)
            }

        }
    }

    /**
     * 购买成功后刷新当前的订单
     */
    @SuppressLint("ShowToast")
    private fun onOrderPaid(it: BBSOrderEntity) {
        // Reacts only when the order reports paid: it stops the timer, posts RefreshBBSEvent for
        // other screens, marks the post as paid and rebuilds the buy widget so the download
        // unlocks.
        if (it.isPay) {
            dismissProgress()
            getString(R.string.text_pay_success).showToast()
            rxTimerUtil.cancel()
            EventBus.getDefault().post(RefreshBBSEvent())
            currentBbsEntry?.apply {
                this.isPayed = true
                handleBuyWidget(this)
            }
        }

    }

    /**
     * 展示打赏支付
     */
    private fun showRewardPayDialog(it: BBSOrderEntity) {
        // The shared pay dialog returns the type, platform id and order id. The type is stored as
        // payType, and payRewardOrder is sent with these values.
        dismissProgress()
        DialogUtils.showPayDialog(
            baseActivity = this@BBSDetailFragment.baseActivity as BaseActivity,
            totalPrice = it.totalPrice,
            oderId = it.orderId
        ) { type, platformId, orderId ->
            mBBSViewModel.payType = type
            showProgress()
            mBBSViewModel.payRewardOrder(
                params = hashMapOf(
                    "appName" to "cloud",
                    "orderId" to orderId,
                    "payPlatform" to platformId
                )
            )
        }
    }

    /**
     * 唤起支付
     */
    private fun onRewardPayOrderResult(it: PayOrderEntity) {
        // Reward payments follow the same payType rule as resource payments.
        dismissProgress()

        if (mBBSViewModel.payType == 1) {
            it.pay_weixin_json?.let {
                doWXPay(it)
            }
        } else {
            it.pay_zhifubao?.let {
                doAlipay(it)
            }

        }
    }

    /**
     * Reward confirmation: when the order reports paid, a long green Snackbar with centred text is
     * shown on parent_layout and the timer is cancelled.
     */
    private fun onOrderPaidSnackbar(it: BBSOrderEntity) {
        if (it.isPay) {
            dismissProgress()

            val snackbar = Snackbar.make(
                this@BBSDetailFragment.view?.findViewById<View>(R.id.parent_layout)!!,
                this@BBSDetailFragment.getString(R.string.text_pay_success),
                Snackbar.LENGTH_LONG
            )
            val snackbarLayout = snackbar.view // Snackbar的View
            if (null != snackbarLayout) {
                snackbarLayout.setBackgroundColor(resources.getColor(R.color.color_green))
                val messageText =
                    snackbarLayout.findViewById<TextView>(R.id.snackbar_text)
                messageText.textAlignment = View.TEXT_ALIGNMENT_CENTER
            }
            snackbar.show()
            rxTimerUtil.cancel()
        }
    }

    /**
     * 收到评论id后刷新对应的评论列表
     */
    private fun onCommentIdReceived(it: Long) {
        // Receives the id of a deleted comment. If it is in the main list, the main list reloads;
        // if it is in the dialog list while a dialog root exists, both the main list and that
        // root's replies reload.
        dismissProgress()

        if (it > 0) {
            listAdapter?.data?.filter { itemChild ->
                itemChild.id == it
            }?.getOrNull(0)?.let {
                showProgress()
                refresh()
            }
            commentListAdapter?.data?.filter { itemChild ->
                itemChild.id == it
            }?.getOrNull(0)?.let {
                // Inside this block, it refers to the dialog's root comment, so
                // refreshCommentChild reloads that root's replies.
                mDialogCommentEntry?.let {
                    showProgress()
                    refresh()
                    refreshCommentChild(it.id)
                }
            }
        }
    }

    /**
     * A successful Alipay result starts the confirmation timer. An in-progress result shows a
     * short toast. Error codes 1, 2 and 3 each map to their own message and any other code to a
     * generic one.
     */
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

    /**
     * A successful WeChat payment starts the same confirmation timer; cancel, authorisation denial
     * and errors only show a toast.
     */
    private fun doWXPay(payParam: WeChatPayEntity) {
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
     * After 3000 ms it asks for confirmation of every order that currently has a value in the
     * resource and reward order LiveData, so both orders are queried when both were created. The
     * progress shown here is dismissed by the paid handlers.
     */
    fun startTimer(){
        // 开始查询订单
        showProgress()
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

    /**
     * Cancelling the timer here keeps a pending confirmation query from running after the fragment
     * is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        rxTimerUtil.cancel()
        dialog?.run {
            dismiss()
        }
    }


    internal fun saveFile(){
        // Without a token, a login tip is shown; a successful login from its dialog calls saveFile
        // again.
        if (TextUtils.isEmpty(GlobalSetting.token)){
            DialogUtils.showTipDialog(
                baseActivity as FragmentActivity,
                getString(R.string.text_tip),
                getString(R.string.text_please_login_tip),
                {},
                mActionSure = {
                    DialogUtils.showLoginDialog(baseActivity as AppCompatActivity, { saveFile() }, { showProgress() }, { dismissProgress() })
                })
            return
        }
        // Only the first attachment's snapshotId chooses the path, but the ids of all attachments
        // are sent. A non-zero snapshotId saves snapshots tagged with the post id; otherwise the
        // plain file ids are saved together with the author's id.
        val file = currentFileEntry?.getOrNull(0)
        if (file != null) {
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

    /**
     * Sets the bottom margin to i and requests a layout 300 ms later; the comment dialog uses it
     * to lift its input layout by the keyboard height or to reset it to 15 dp.
     */
    fun setLayoutHeight(mLayout: ViewGroup, i: Int) {
        mLayout.setMargins(0, 0, 0, i)
        mLayout.postDelayed({ mLayout.requestLayout() }, 300)
    }

    /**
     * Opens a full-screen bottom dialog for one comment: its header, a paged reply list with its
     * own refresh manager, and a reply input. autoRefresh loads the replies of commentEntry.id at
     * once. With isShowSoftKeyBoard true, the input gains focus and the keyboard 300 ms after
     * binding.
     */
    private fun commentDialog(commentEntry: CommentEntry, isShowSoftKeyBoard: Boolean = true) {
        mDialogCommentEntry = commentEntry
        // A reply tapped in an earlier dialog is not carried over as this dialog's parent.
        currentChildCommentEntry = null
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
                // The header shows the root comment's time, avatar from the IPFS gateway,
                // nickname, content and reply count.
                viewHolder?.setText(R.id.tv_dialog_comment_time, commentEntry.time)
                val avatar: ImageView = viewHolder.getView(R.id.iv_avatar)
                avatar.loadUrlImage(
                    AppConfig.ipfsGateway + "/ipfs/" + commentEntry.user.img + "?filename=avator.jpg",
                    R.mipmap.ic_avator_defalut,
                    R.mipmap.ic_avator_defalut
                )
                viewHolder.setText(com.lannerio.clouddisk.release.R.id.tv_username, commentEntry.user.nickname)
                viewHolder?.setText(R.id.tv_content, commentEntry.content)
                viewHolder?.setText(
                    R.id.tv_comment_reply_count,
                    getString(
                        R.string.text_x_reply,
                        Utils.getCountStr(mDialogCommentEntry?.subCount ?: 0L)
                    )
                )
                var mLayout = viewHolder.getView<ViewGroup>(R.id.ll_forum_input_layout)
                val layoutRef = Ref.ObjectRef<LinearLayout>()
                layoutRef.element = viewHolder.getView<LinearLayout>(R.id.ll_forum_input_layout)
                val keyboardHeightAction = CommentDialogKeyboardHeightAction(this, layoutRef)
                // Each keyboard height emitted by keyboardX is passed to
                // CommentDialogKeyboardHeightAction together with a reference to the input layout,
                // collected on the UI scope.
                keyboardX.heightFlow()
                    .onEach { keyboardHeightAction(it) }
                    .launchIn(uiScope())
                // Reply rows are bound through CommentChildBindAction; tapping a reply focuses the
                // dialog's input.
                commentListAdapter = KotlinAdapter.Builder<CommentEntry>(R.layout.item_forum_comment)
                    .addBindView(CommentChildBindAction(this)::invoke)
                    .onItemClick { _, _ ->
                        viewHolder.getView<EditText>(R.id.et_comment).requestFocus()
                    }
                    .create()

                val recyclerView = viewHolder.getView<RecyclerView>(com.lannerio.clouddisk.release.R.id.recyclerView)
                mCommentSuperRefreshManager?.let {
                    // 下拉刷新控制器
                    it.adapter = commentListAdapter
                    it.setEnableRefresh(true)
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
                    // Pull and load-more reload or extend the replies of this dialog's root
                    // comment.
                    it.setOnRefreshListener { superRefreshLayout -> refreshCommentChild(commentEntry.id) }
                    it.setOnLoadMoreListener { superRefreshLayout -> loadMoreCommentChild(commentEntry.id) }
                    it.autoRefresh()
                }
                var editText = viewHolder.getView<EditText>(R.id.et_comment)
                if (isShowSoftKeyBoard) {
                    editText.postDelayed({
                        editText.requestFocus()
                        val imm: InputMethodManager? = editText.context
                            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm?.showSoftInput(editText, 0)
                        // Treats the keyboard as shown when more than 50 px of the root view lie
                        // below the visible frame. Example: root height 2340 and visible bottom
                        // 1500 give 840, so the input layout gets an 840 px bottom margin; 30 px
                        // counts as hidden and resets it to 15 dp.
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
                                // The first fragment of the activity's manager is used as the
                                // navigation host, and the fragment at the top of its back stack
                                // must be this fragment's parent before the margin follows the
                                // keyboard. With no fragment manager, the margin is reset.
                                val navHostFragment =
                                    manager.fragments[0]
                                val navChildFragmentManager =
                                    navHostFragment.childFragmentManager
                                val mBackStackEntryCount: Int =
                                    navChildFragmentManager.backStackEntryCount
                                val topFragmentName =
                                    navChildFragmentManager.fragments[mBackStackEntryCount - 1]::class.java.name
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
                    // When the dialog opens without the keyboard, the input layout starts with the
                    // 15 dp bottom margin.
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
                handleCommentDialogClick(this, commentEntry, viewHolder, view, tDialog)
            }
            .create()
            .show()
    }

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

    /**
     * Handles clicks in the comment dialog: cancel closes it, and the push button posts a reply
     * through the same checks as a top-level comment. Those checks are a bound phone number,
     * non-empty text and at most 100 characters. The reply's parentId is the chosen child
     * comment's id, or the dialog's root id, and the result arrives in commentReplySuccess.
     */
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
                        CommentDialogEmptyAction::invoke,
                        mActionSure = CommentDialogPhoneBindingAction(fragment)::invoke
                    )
                    return
                }
                val text = viewHolder.getView<EditText>(R.id.et_comment).text
                if (text == null || text.isEmpty()) {
                    showToast(fragment.getString(R.string.text_input_comment_content))
                    return
                }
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
     * Restarts the reply pages for root comment l with lastId 0 and page size 100. Whenever a push
     * entity exists, its rootId replaces l; onItemClicked sets that rootId to the tapped comment,
     * so the two normally match.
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
            params["rootId"] = it.rootId
        }
        mIpfsViewModel.getChildCommentList(
            params
        )
    }

    /**
     * The next reply page uses the id of the last loaded reply as the cursor, or 0 when the dialog
     * list is empty, with the same push rootId override.
     */
    private fun loadMoreCommentChild(l: Long) {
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

    /**
     * A null status or any value other than 0 and 4 opens the report dialog for the post id,
     * converted to Int with 0 as fallback. Status 4 shows the no-longer-accepted toast, and status
     * 0 does nothing.
     */
    override fun onTitleRightButtonClicked(v: View) {
        val integer = mBBSViewModel.getReportStatusLiveData.value?.status
        if (integer != 0 && integer != 4) {
            ReportDialogFragment
                .newInstance(currentBbsEntry?.id?.toInt() ?: 0)
                .show(activity)
        } else if (integer == 4) {
            showToast(getString(R.string.text_comments_no_longer_accepted_for_report))
        }
    }

    /**
     * Builds the image URL from the gateway, the file's CID and a fixed filename query, for
     * example <gateway>/ipfs/X?filename=avator.jpg for CID X.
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

    /**
     * Quick scale is on but zoom is off, with a maximum scale of 15. The image is downloaded as a
     * file and LargeImageTarget sets it on the view with access to the file entry and context.
     */
    private fun loadLargeImage(
        context: Context,
        res: String,
        imageView: SubsamplingScaleImageView,
        item: FileEntity
    ) {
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
     * Stores the push target. For a reply target (non-zero rootId), it asks for that root
     * comment's detail, whose result opens the dialog. The sticky event is removed so it is not
     * delivered again to a later subscriber.
     */
    @Subscribe(sticky = true)
    fun onMessageEvent(e: PushDataEntity) {
        mPushDataEntity = e
        if (e.rootId != 0L) {
            mBBSViewModel.commentDetail(
                hashMapOf(
                    "id" to mPushDataEntity?.rootId
                )
            )
        }
        EventBus.getDefault().removeStickyEvent(e)
    }

    /**
     * A successful save of the post's files elsewhere closes this screen.
     */
    @Subscribe
    fun onMessageEvent(e: SaveBBSFileSuccessEvent) {
        finish()
    }

    /**
     * Shows CommentMoreTip next to the tapped report icon, with the comment, this fragment and its
     * adapter position, as a dimmed popup that closes on an outside touch.
     */
    private fun showDeleteDialog(item: CommentEntry, position: Int, anchorView: View) {
        CommentMoreTip(item, this, position, anchorView)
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

    /**
     * The reply label shows the count when subCount is above 0 and the plain reply text otherwise;
     * avatars load centre-cropped from the IPFS gateway with the default avatar as placeholder and
     * error image.
     */
    private fun handleBind(holder: BaseViewHolder, item: CommentEntry, type: Int) {
        holder.setText(R.id.tv_username, item.user.nickname)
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

    internal fun handleChildBind(holder: BaseViewHolder, item: CommentEntry, type: Int) {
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

    /**
     * While the keyboard is closed, a tap opens the reply dialog. It also points an existing push
     * entity's rootId at the tapped comment, so the dialog's reply requests load this comment's
     * replies.
     */
    private fun onItemClicked(holder: BaseViewHolder, item: CommentEntry) {
        if (!keyBoardShow) {
            mPushDataEntity?.rootId = item.id
            commentDialog(item)
        }
    }

    /**
     * Report reasons come from the newArticle list in reportTypeLiveData, and the first one is
     * selected by default; tapping a row moves the highlight. Confirm sends the selected reason's
     * code and remark, the author id and the typed details, and leaves the dialog open until
     * onOperateResult closes it on success. Any other clicked view dismisses it.
     */
    fun showReportDialog(entity: BBSEntity){
        var mAdapter: KotlinAdapter<DictEntity>? = null
        var currentPosition = 0
        currentDialog = TDialog.Builder(baseActivity?.supportFragmentManager)
            .setLayoutRes(R.layout.dialog_bbs_report_layout)
            .setGravity(Gravity.BOTTOM)
            .setScreenWidthAspect(baseActivity, 1.0f)
            .setCancelableOutside(false)
            .setOnBindViewListener { viewHolder: BindViewHolder ->
                mAddPhotoViewHolder = AddPhotoViewHolder.createPhotoView(baseActivity as BaseActivity?,
                    viewHolder.getView<ViewGroup>(R.id.llPhotoView), 3, 3).setAddPicAction {
                    // The picker is asked for 3 minus the photos already added, so with 2 photos
                    // only 1 more can be picked.
                    PhotoUtil.selectImageOrVideo(
                        this, PictureMimeType.ofImage(), false, 1,
                        3 - mAddPhotoViewHolder!!.getPhotoData().size, true)
                }

                val recyclerView = viewHolder.getView<RecyclerView>(R.id.recyclerView)
                mAdapter = KotlinAdapter.Builder<DictEntity>(R.layout.item_bbs_report_layout)
                    .addBindView { holder, item ->
                        holder.setText(R.id.textView,item.remark)
                        val textView = holder.getView<TextView>(R.id.textView)
                        if (holder.layoutPosition == currentPosition){
                            textView.setBackgroundResource(R.drawable.shape_corner_16dp_f49336_border)
                            textView.setTextColor(resources.getColor(R.color.color_f49336))
                        }else{
                            textView.setBackgroundResource(R.drawable.shape_corner_16dp_f6f6f6_bg)
                            textView.setTextColor(resources.getColor(R.color.color_333333))
                        }
                    }
                    .onItemClick { holder, item ->
                        currentPosition = holder.layoutPosition
                        mAdapter?.notifyDataSetChanged()
                    }
                    .create()
                mAdapter?.setNewInstance(mBBSViewModel.reportTypeLiveData.value?.newArticle?.toMutableList())
                recyclerView.adapter = mAdapter
            }
            .addOnClickListener(R.id.tvConfirm, R.id.tvCancel)
            .setOnViewClickListener{ viewHolder: BindViewHolder, view: View, tDialog: TDialog ->
                when(view.id){
                    R.id.tvConfirm ->{
                        showProgress()
                        mBBSViewModel.articleReport(hashMapOf(
                            "articleId" to entity.id,
                            "code" to mBBSViewModel.reportTypeLiveData.value?.newArticle?.get(currentPosition)?.code,
                            "type" to mBBSViewModel.reportTypeLiveData.value?.newArticle?.get(currentPosition)?.remark,
                            "userId" to entity.userId,
                            "details" to viewHolder.getView<EditText>(R.id.etContent).text.toString()
                        ))
                        hideKeyboard()
                    } else ->{
                        tDialog.dismiss()
                    }
                }
            }.create().show()
    }

    /**
     * Only request code 1, the image picker, is handled; each selected item is uploaded 300 ms
     * later, with the progress shown while uploads run.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null) {
            val selectList = PictureSelector.obtainMultipleResult(data)
            if (requestCode == 1) {
                showProgress()
                selectList?.forEach {
                    var filePath: String?
                    if (it.isCompressed) {
                        postDelay(300) {
                            upload(it.compressPath, AddUploadedPhotoCallback(it, this))
                        }
                        filePath = it.compressPath
                        LogUtils.error("filePath: $filePath")
                    } else {
                        filePath = it.realPath
                        if (TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(it.path)) {
                            filePath = it.path
                        } else if (TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(it.androidQToPath)) {
                            filePath = it.androidQToPath
                        }
                        LogUtils.error("filePath: $filePath")
                        postDelay(300) {
                            val path = Ref.ObjectRef<String?>()
                            path.element = filePath
                            upload(filePath, AddUploadedPathCallback(path, this))
                        }
                    }
                }
            }
        }
    }

    /**
     * Without a network connection it toasts and uploads nothing. Otherwise it queues a backup
     * upload stamped with the current time, retried every 3000 ms up to 10 times. A failure of all
     * retries toasts an error, and completion dismisses the progress before passing the callback
     * entry to finishBlock.
     */
    private fun upload(filePath: String?, finishBlock:(uploadCallBackEntry: UploadCallBackEntry) -> Unit){
        if (!NetUtils.isConnected(AriaConfig.getInstance().app)) {
            showToast(getString(R.string.text_network_not_connected_tip))
            return
        }
        AppUploadManager.instance?.backupUploadFile(UploadBaseData().also {
            it.path = filePath
            it.date = System.currentTimeMillis()
        },object :
            UploadListener<HttpResponse<UploadChunkEntry>> {
            override fun progress(f: Int) {
            }

            override fun speed(l: Double) {
            }

            override fun uploadSuccess(obj: HttpResponse<UploadChunkEntry>?) {
                obj?.printJson()
            }

            override fun error(e: Exception?) {
            }

            override fun retryALlError(e: Exception?) {
                dismissProgress()
                showToast(getString(R.string.text_upload_fail))
            }
        },{
            dismissProgress()
            finishBlock(it)
        }, null, 4, retryTime = 3000L, retryCount = 10)
    }



    override fun lazyLoad() {
    }


    override fun immersionBarEnabled(): Boolean {
        return true
    }
}
