/*
 * Shows one forum post and its comments in a single RecyclerView built from a ConcatAdapter of
 * four adapters: two rows for the post, a comment-count row and the paged comment list. The post
 * comes in as a parcelable intent extra and is held in currentBbsEntry, which the LiveData
 * observers change before they redraw the matching row. Clicks on like, collect, share, report,
 * reward, buy, comment and delete go to the view models or to small action objects that take this
 * fragment as host. Results come back through the observers registered in initObserver, which also
 * post EventBus events and start Alipay or WeChat payments. After a payment, a timer asks the
 * server to confirm the order. Comments are fetched 20 per page with the last loaded id as a
 * cursor, and a sticky PushDataEntity can add a topCommentId to those queries.
 */
package com.lannerio.clouddisk.view.cloudresources

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.BBSEntity
import com.lannerio.clouddisk.entity.CommentEntry
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.entity.PushDataEntity
import com.lannerio.clouddisk.entity.ResChildCommentEvent
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.entity.WeChatPayEntity
import com.lannerio.clouddisk.event.BBSCollectByIdEvent
import com.lannerio.clouddisk.event.BBSCollectEvent
import com.lannerio.clouddisk.event.BBSLikeEvent
import com.lannerio.clouddisk.event.BBSShareEvent
import com.lannerio.clouddisk.event.RefreshBBSEvent
import com.lannerio.clouddisk.event.ReportSuccessEvent
import com.lannerio.clouddisk.ui.clouddisk.QrCodeFragment
import com.lannerio.clouddisk.ui.common.image.ImageFileDownloadCoverLoader
import com.lannerio.clouddisk.ui.resource.report.ReportDialogFragment
import com.lannerio.clouddisk.utils.CustomClickUrlSpan
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.clouddisk.utils.MemberVerifier
import com.lannerio.clouddisk.utils.RxTimerUtil
import com.lannerio.clouddisk.utils.SoftKeyBoardListener
import com.lannerio.clouddisk.utils.Utils
import com.lannerio.clouddisk.view.resource.BuyWidgetCreateOrderAction
import com.lannerio.clouddisk.viewmodel.BBSViewModel
import com.lannerio.clouddisk.viewmodel.DiskViewModel
import com.lannerio.clouddisk.viewmodel.IpfsViewModel
import com.lannerio.clouddisk.viewmodel.UserViewModel
import com.lannerio.clouddisk.widget.XEditText
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseActivity
import com.lannerio.framework.core.base.BaseLazyListFragment
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.entity.SelfGlideUrl
import com.lannerio.framework.core.ext.dp2px
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.ext.getString
import com.lannerio.framework.core.ext.loadUrlImage
import com.lannerio.framework.core.ext.copy
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.visible
import com.lannerio.framework.core.ext.visibility
import com.lannerio.framework.core.widget.LinearLayoutRadioGroup
import com.lannerio.kernel.config.GlobalSetting
import com.lannerio.pay.alipay.Alipay
import com.lannerio.wechathelper.WeChatHelper
import com.lannerio.wechathelper.enums.Scene
import com.lannerio.wechathelper.listener.OnWeChatPaymentListener
import com.lannerio.wechathelper.listener.OnWeChatShareListener
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.timmy.tdialog.TDialog

import net.mikaelzero.mojito.Mojito

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Passes itself to WeChatHelper.shareWebPage as the share listener. The action objects built
 * below, such as CollectToggleAction and PostCommentAction, receive this fragment as their host.
 */
class CloudResourcesDetailFragment : BaseLazyListFragment(), OnWeChatShareListener, CommentHost {

    /**
     * Sent as isViewAuthor with every comment page request. setViewAuthor only stores the flag, so
     * a change shows up only with the next refresh or load-more.
     */
    private var isViewAuthor: Boolean = false
    /**
     * Holds the post's images inside the second content row. It is rebuilt on every bind of that
     * row, and handleImgBind reads its data to build the image viewer's url list.
     */
    var imgListAdapter: KotlinAdapter<FileEntity>? = null

    @BindViewModel
    override lateinit var mBBSViewModel: BBSViewModel

    @BindViewModel
    lateinit var mViewModel: DiskViewModel

    @BindViewModel(isSingle = true, isRegisterError = true)
    lateinit var mIpfsViewModel: IpfsViewModel

    /**
     * One timer serves both the resource order flow and the reward order flow. startTimer
     * schedules the confirm calls, and the timer is cancelled when a confirm reports isPay and in
     * onDestroy.
     */
    val rxTimerUtil = RxTimerUtil.newInstance()

    @BindViewModel
    lateinit var mUserViewModel: UserViewModel

    /**
     * Each of the first three adapters is given a one-item list built from currentBbsEntry.
     * Changing that entry and then notifying position 0, or calling refreshAdapter, redraws the
     * row.
     */
    lateinit var mDetailPart1Adapter: KotlinAdapter<BBSEntity>
    lateinit var mDetailPart2Adapter: KotlinAdapter<BBSEntity>
    lateinit var mCommentTitleAdapter: KotlinAdapter<BBSEntity>
    lateinit var mCommentAdapter: KotlinAdapter<CommentEntry>
    /**
     * Filled from the post's attachments when the second content row binds. The buy action reads
     * it through a lambda when the button is clicked, so it gets the contents as they are at that
     * moment.
     */
    var currentFileEntry: MutableList<FileEntity>? = arrayListOf()
    override var currentBbsEntry: BBSEntity? = null
    /**
     * Collects comment pages. The observer clears it when currentPage is 1 and appends to it for
     * later pages, then hands the whole list to mCommentAdapter.
     */
    private val commentList = arrayListOf<CommentEntry>()
    val concatAdapter = ConcatAdapter()
    /**
     * Set by the sticky PushDataEntity event. When its rootId is 0, its commentId is added to
     * comment queries as topCommentId. It is also passed to the child comment dialog.
     */
    private var mPushDataEntity: PushDataEntity? = null
    /**
     * Sent as isSort with each comment request. Like isViewAuthor, setSort takes effect only on
     * the next request.
     */
    private var isSort: Boolean = true

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mHasTitle = false
        ba.mContentLayoutId = R.layout.fragment_cloud_resources_detail_layout
    }


    override fun initView(view: View) {
        super.initView(view)

        requireView().findViewById<ImageView>(R.id.ivBack).onClick {
            finish()
        }
        // The post comes from the "KEY_DATA" parcelable extra. The adapters built below assert it
        // non-null with !!, so the fragment needs this extra to open.
        currentBbsEntry = intent?.getParcelableExtra("KEY_DATA")
        currentBbsEntry?.apply {
            // The code compares the author's id with GlobalSetting.userId. Report and reward are
            // shown only for other users' posts, and delete only for the current user's own post.
            requireView().findViewById<ImageView>(R.id.ivReport).visibility(author?.id != GlobalSetting.userId)
            requireView().findViewById<ImageView>(R.id.ivReward).visibility(author?.id != GlobalSetting.userId)
            requireView().findViewById<ImageView>(R.id.ivDelete)
                .visibility(author?.id == GlobalSetting.userId)
            // Fetched up front because the report click handler reads the current value of
            // getReportStatusLiveData and does not ask again.
            mBBSViewModel.getReportStatus(id ?: 0)
            // A priced post not yet bought is ordered from the pay button, as the forum's buy bar does.
            requireView().findViewById<View>(R.id.btnPay).run {
                // The pay button is shown only when price is non-zero and isPayed is false. The
                // lambda passes currentFileEntry as it stands at click time, after the second
                // row's binding has filled it.
                visibility(price != 0 && !isPayed)
                onClick(BuyWidgetCreateOrderAction(this@apply, this@CloudResourcesDetailFragment, mBBSViewModel, { currentFileEntry })::invoke)
            }
        }


        mDetailPart1Adapter = KotlinAdapter
            .Builder<BBSEntity>(R.layout.item_cloud_resources_detail_content_part1_layout)
            .addBindView { helper, item ->
                helper?.apply {
                    // Collect state and the like, share and view counts come from currentBbsEntry,
                    // which the collect, like and share observers update before they notify
                    // position 0. The like icon is read from item.
                    setText(R.id.tvCollect, if (currentBbsEntry?.isCollect == true) "已收藏" else "收藏")
                    setText(R.id.tvLikeNum, Utils.getCountStr(currentBbsEntry?.likeNum))
                    val ivLike = getView<ImageView>(R.id.likeView)
                    ivLike.setImageResource(if (item.isLike) R.drawable.vector_praise_selected else R.drawable.vector_praise)
                    setText(R.id.tvShare, Utils.FormatCountSize(currentBbsEntry?.shareNum ?: 0))
                    setText(R.id.tvSeeNum, Utils.FormatCountSize(currentBbsEntry?.showNum ?: 0))
                    setText(R.id.tvUsername, item.author?.nickname)
                    setText(R.id.tvTime, item.getTime())
                    setText(R.id.tvTitle, item.title)
                    // TextUtils.isEmpty is true for both null and "", so the title view is hidden
                    // in either case.
                    helper.setGone(R.id.tvTitle, TextUtils.isEmpty(item.title))
                    val ivAvator = getView<ImageView>(R.id.ivAvator)
                    ivAvator.loadUrlImage(
                        item.author?.getFullAvator(),
                        R.mipmap.ic_avator_defalut,
                        R.mipmap.ic_avator_defalut
                    )
                    // Each handler casts the clicked view to the type its action expects (TextView
                    // for tvCollect and tvShare, LinearLayout for llLike). The layout's view types
                    // must match these casts.
                    getView<View>(R.id.tvCollect).onClick {
                        //收藏
                        CollectToggleAction(item, this@CloudResourcesDetailFragment)(it as TextView)
                    }
                    getView<View>(R.id.llLike).onClick {
                        // 点赞
                        LikeToggleAction(item, this@CloudResourcesDetailFragment)(it as LinearLayout)
                    }
                    getView<View>(R.id.tvShare).onClick {
                        //分享
                        ShareClickAction(this@CloudResourcesDetailFragment)(it as TextView)
                    }
                    ivAvator.onClick {
                        // 查看头像
                        AuthorClickAction(this@CloudResourcesDetailFragment, item)(it)
                    }
                }
            }
            .setNewData(mutableListOf(currentBbsEntry!!))
            .create()
        mDetailPart2Adapter =
            KotlinAdapter
                .Builder<BBSEntity>(R.layout.item_cloud_resources_detail_content_part2_layout)
                .addBindView { helper, item ->
                    helper?.apply {

                        // The row binds again when it is scrolled back into view: the list is
                        // refilled, so saving sends each attachment once.
                        item.attachments?.run {
                            currentFileEntry?.clear()
                            currentFileEntry?.addAll(this)
                        }
                        // Only the first attachment is previewed. Glide loads its preview url with
                        // a half-size thumbnail first and uses its file icon as both placeholder
                        // and error image. An empty or null attachment list hides the file
                        // container.
                        if (currentFileEntry != null) {
                            if (currentFileEntry!!.size > 0) {
                                getView<ImageView>(R.id.ivFile).run {
                                    Glide.with(context)
                                        .load(currentFileEntry!![0].getPreviewUrl())
                                        .thumbnail(0.5f)
                                        .error(currentFileEntry!![0].getFileIcon())
                                        .placeholder(currentFileEntry!![0].getFileIcon())
                                        .into(this)
                                }
                                helper.setText(R.id.tvFileName, currentFileEntry!![0].fileName)
                                getView<View>(R.id.llFileContainer).visible()
                            } else {
                                getView<View>(R.id.llFileContainer).gone()
                            }
                        } else {
                            getView<View>(R.id.llFileContainer).gone()
                        }




                        helper.setGone(R.id.tvContent, TextUtils.isEmpty(item.content))
                        val tvContent = getView<TextView>(R.id.tvContent)
                        // Registered for a context menu. The long-click listener below returns
                        // false, so a long press still goes on to that menu after the text is
                        // copied.
                        registerForContextMenu(tvContent)
                        // Html.fromHtml renders the post body, and LinkMovementMethod makes the
                        // link spans in it respond to taps.
                        tvContent.text = Html.fromHtml(item.content)
                        tvContent.movementMethod = LinkMovementMethod.getInstance()
                        // Replace the html links with spans that handle the click themselves
                        val text = tvContent.text
                        // Copies the text into a builder, and clearSpans then removes every span
                        // from the copy, formatting included. Each original URLSpan range is then
                        // covered by a CustomClickUrlSpan whose clicks go to
                        // UrlSpanLinkClickListener. For example, a link spanning characters 10 to
                        // 25 keeps the range 10 to 25 under the new span.
                        if (text is Spannable) {
                            val end = text.length
                            val spannable = tvContent.text as Spannable
                            val urls = spannable.getSpans(0, end, URLSpan::class.java)
                            val style = SpannableStringBuilder(text)
                            style.clearSpans()
                            for (url in urls) {
                                val myURLSpan = CustomClickUrlSpan(url.url, UrlSpanLinkClickListener(url, this@CloudResourcesDetailFragment))
                                style.setSpan(
                                    myURLSpan,
                                    spannable.getSpanStart(url),
                                    spannable.getSpanEnd(url),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                            }
                            tvContent.text = style
                        }

                        tvContent.setOnLongClickListener {
                            item.content?.run {
                                // Copies item.content itself, which is the html source and not the
                                // rendered text. If content is null nothing is copied, but the
                                // toast still shows.
                                copy()
                            }
                            showToast("已复制到剪切板")
                            return@setOnLongClickListener false
                        }
                        item.images?.run {
                            imgListAdapter?.addData(this)
                        }
                        // Each bind creates a new image adapter, and setNewInstance below fills it
                        // with the post's images. Items are bound by FileBindAction with this
                        // fragment as host.
                        imgListAdapter = KotlinAdapter
                            .Builder<FileEntity>(R.layout.item_forum_img)
                            .addBindView(FileBindAction(this@CloudResourcesDetailFragment))
                            .onItemClick(EmptyBindAction)
                            .create()

                        getView<RecyclerView>(R.id.imgRecyclerView).run {
                            adapter = imgListAdapter
                            // With a vertical LinearLayoutManager and nested scrolling turned off,
                            // the images are laid out inside the outer list's row and do not
                            // scroll on their own.
                            layoutManager = LinearLayoutManager(requireContext())
                            isNestedScrollingEnabled = false
                        }

                        imgListAdapter?.setNewInstance(item.images?.toMutableList())

                        getView<View>(R.id.ivDownload).onClick {
                            //下载
                            PreviewClickAction(this@CloudResourcesDetailFragment, this@CloudResourcesDetailFragment)(it as ImageView)
                        }
                    }
                }
                .setNewData(mutableListOf(currentBbsEntry!!))
                .create()
        mCommentTitleAdapter = KotlinAdapter
            .Builder<BBSEntity>(R.layout.item_cloud_resource_detail_comment_title_layout)
            .addBindView { helper, item ->
                helper?.apply {
                    // Shows the text_comment label followed by the count in parentheses, formatted
                    // by Utils.getCountStr. The no-comment hint is shown only when commentNum is
                    // exactly 0.
                    setText(
                        R.id.tvCommentNum,
                        getString(R.string.text_comment) + "(" + Utils.getCountStr(item.commentNum) + ")"
                    )
                    setGone(R.id.tvNoComment, item.commentNum != 0L)
                }
            }
            .setNewData(mutableListOf(currentBbsEntry!!))
            .create()
        // Tapping a comment opens ResChildCommentFragmentDialog with that comment, the post and
        // the push entity, which may be null.
        mCommentAdapter = KotlinAdapter
            .Builder<CommentEntry>(R.layout.item_res_comment_layout)
            .addBindView { helper, item ->
                handleCommentBind(helper, item)
            }
            .onItemClick { holder, item ->
                ResChildCommentFragmentDialog.newInstance(item, currentBbsEntry, mPushDataEntity)
                    .show(baseActivity as FragmentActivity)
            }
            .create()

        // The adapters are added in display order: post header, post body, comment header,
        // comments. refreshAdapter depends on this order to turn an adapter's index into a row
        // position.
        mSuperRefreshManager?.apply {
            concatAdapter.addAdapter(mDetailPart1Adapter)
            concatAdapter.addAdapter(mDetailPart2Adapter)
            concatAdapter.addAdapter(mCommentTitleAdapter)
            concatAdapter.addAdapter(mCommentAdapter)
            setAdapter(concatAdapter)
            setLayoutManager(LinearLayoutManager(requireContext()))
            // Pull-to-refresh reloads only page 1 of the comments; the post itself is not fetched
            // again.
            setOnRefreshListener {
                refreshComment()
            }
            setOnLoadMoreListener {
                loadMoreComment()
            }
            setEnableRefresh(true)
        }

        // The input bar llInput is shown while the soft keyboard is up and hidden again when the
        // keyboard closes.
        SoftKeyBoardListener.setListener(activity, object :
            SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            override fun keyBoardShow(i: Int, height: Int) {
                val llInput: LinearLayout? = requireView().findViewById(R.id.llInput)
                llInput?.visible()
            }

            override fun keyBoardHide(height: Int) {
                val llInput: LinearLayout? = requireView().findViewById(R.id.llInput)
                llInput?.gone()
            }

        })
        // Opening the comment input and sending a comment both wrap their action in
        // MemberVerifier.process, called with the hosting activity.
        requireView().findViewById<LinearLayout>(R.id.llComment).onClick {
            MemberVerifier.process(baseActivity as FragmentActivity){
                ShowCommentInputAction(this@CloudResourcesDetailFragment)()
            }
        }

        // The chosen amount becomes the totalPrice of a reward order for this post. The order
        // comes back through createRewardOrderLiveData, whose observer opens the pay dialog.
        requireView().findViewById<ImageView>(R.id.ivReward).onClick {
            DialogUtils.selectCostDialog(
                baseActivity as AppCompatActivity,
                R.string.text_set_reward_amount
            ) { amount ->
                showProgress()
                mBBSViewModel.createRewardOrder(hashMapOf("articleId" to currentBbsEntry?.id, "totalPrice" to amount))
            }
        }
        requireView().findViewById<ImageView>(R.id.ivReport).onClick {
            // Uses the cached report status. Status 0 shows the text_reported tip, and 4 shows the
            // text_content_no_longer_accept_report tip. Any other value, or a status not yet
            // loaded (null), opens the report dialog. For example, with code 0 the first test is
            // false and the second test (code != 4) is true, so the text_reported tip shows.
            val reportStatusEntity = mBBSViewModel.getReportStatusLiveData.value
            val code = reportStatusEntity?.status
            if (code != 0 && code != 4) {
                ReportDialogFragment.newInstance(currentBbsEntry?.id ?: 0).show((activity))
                return@onClick
            } else if (code != 4) {
                val tip = getString(R.string.text_reported)
                showToast(tip)
                return@onClick
            } else {
                val tip = getString(R.string.text_content_no_longer_accept_report)
                showToast(tip)
                return@onClick
            }

        }
        // The sure button of the tip dialog runs DeleteArticleAction. The deleteArticleLiveData
        // observer posts RefreshBBSEvent and closes the screen.
        requireView().findViewById<ImageView>(R.id.ivDelete).onClick {
            DialogUtils.showTipDialog(
                baseActivity as FragmentActivity,
                getString(R.string.text_tip),
                getString(R.string.text_delete_article_tip),
                deleteArticleCancelAction,
                mActionSure = DeleteArticleAction(this@CloudResourcesDetailFragment))
        }
        requireView().findViewById<TextView>(R.id.tvSend).onClick {
            MemberVerifier.process(baseActivity as FragmentActivity){
                PostCommentAction(this@CloudResourcesDetailFragment)()
            }
        }
    }

    /**
     * Looks up the adapter's index in concatAdapter.adapters and notifies that index as a row
     * position. This works because the first three adapters hold one row each, so
     * mCommentTitleAdapter at index 2 is row 2. For mCommentAdapter, index 3 is the first comment
     * row. An adapter not in the list gives -1, and nothing is notified.
     */
    private fun refreshAdapter(baseQuickAdapter: KotlinAdapter<*>?) {
        val indexOf = concatAdapter.adapters
            .indexOf(baseQuickAdapter)
        if (indexOf != -1) {
            concatAdapter.notifyItemChanged(indexOf)
        }
    }

    override fun immersionBarEnabled(): Boolean {
        return true
    }

    override fun initData() {
        super.initData()
        // The stored user JSON is parsed through InitDataUserTypeToken, and the user's avatar is
        // loaded into both ivAvator1 and ivAvator2.
        val gson = Gson()
        val type = InitDataUserTypeToken().type
        val userEntity = gson.fromJson<UserEntity>(GlobalSetting.getUser(), type)

        requireView().findViewById<ImageFilterView>(R.id.ivAvator1)
            .loadUrlImage(
                userEntity.getFullAvator(),
                R.mipmap.ic_avator_defalut,
                R.mipmap.ic_avator_defalut
            )
        requireView().findViewById<ImageFilterView>(R.id.ivAvator2)
            .loadUrlImage(
                userEntity.getFullAvator(),
                R.mipmap.ic_avator_defalut,
                R.mipmap.ic_avator_defalut
            )
        // The first comment page is requested here, since lazyLoad is empty.
        refreshComment()
    }

    /**
     * Setting currentPage to 1 makes the commentListData observer replace the list instead of
     * appending to it. lastId 0 starts from the beginning, and pageSize 20 matches the full-page
     * check in that observer.
     */
    private fun refreshComment() {
        currentPage = 1
        val map = hashMapOf<String, Any?>(
            "articleId" to currentBbsEntry?.id,
            "lastId" to 0,
            "pageSize" to 20,
            "rootId" to 0,
            "isSort" to isSort,
            "isViewAuthor" to isViewAuthor
        )
        // Only a push whose rootId is 0 adds topCommentId. A push with any other rootId is handled
        // in onMessageEvent(PushDataEntity) through commentDetail.
        if (mPushDataEntity != null && mPushDataEntity?.rootId == 0L) {
            map["topCommentId"] = mPushDataEntity?.commentId
        }
        mIpfsViewModel.getCommentList(map)
    }

    /**
     * These getters and setters only read or store the flags. A new query happens on the next
     * refresh or load-more.
     */
    fun isSort(): Boolean {
        return isSort
    }

    fun setSort(sort: Boolean) {
        isSort = sort
    }

    fun isViewAuthor(): Boolean {
        return isViewAuthor
    }

    fun setViewAuthor(viewAuthor: Boolean) {
        isViewAuthor = viewAuthor
    }

    /**
     * Uses cursor paging: lastId is the id of the last comment now in the adapter, or 0 when the
     * list is empty. For example, if the loaded ids end with 4812, lastId is 4812 and currentPage
     * becomes 2, so the observer appends the results.
     */
    private fun loadMoreComment() {
        currentPage++
        val map = hashMapOf<String, Any?>(
            "articleId" to currentBbsEntry?.id,
            "lastId" to (mCommentAdapter.data?.let { data -> data.getOrNull(data.size - 1)?.id } ?: 0L),
            "pageSize" to 20,
            "rootId" to 0,
            "isSort" to isSort,
            "isViewAuthor" to isViewAuthor
        )
        if (mPushDataEntity != null && mPushDataEntity?.rootId == 0L) {
            map["topCommentId"] = mPushDataEntity?.commentId
        }

        mIpfsViewModel.getCommentList(map)

    }

    /**
     * Stores the count on the post and redraws only the comment header row.
     */
    private fun updateCommentCount(count:Long){
        currentBbsEntry?.commentNum = count
        refreshAdapter(mCommentTitleAdapter)
    }

    override fun initObserver() {
        super.initObserver()
        // Load-more stays on only when a full page of 20 comes back: 20 enables it, while 13 or
        // null disables it. Page 1 replaces the list, later pages append to it, and then the whole
        // list is set on the adapter.
        mIpfsViewModel.commentListData.observe(this) {
            dismissProgress()
            mSuperRefreshManager?.finish()
            mSuperRefreshManager?.setEnableLoadMore(it != null && it.size == 20)
            if (currentPage == 1) {
                commentList.clear()
            }
            if (!it.isNullOrEmpty()) {
                commentList.addAll(it)
            }
            mCommentAdapter.setNewInstance(commentList)
        }

        // After a successful comment, the keyboard is hidden and the post's comment count is
        // raised. The header is redrawn, the new comment is inserted at position 0 of the comment
        // list, and the input is cleared.
        mIpfsViewModel.commentSuccess.observe(this) {
            val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(requireView().windowToken, 0)
            currentBbsEntry?.addComment()
            updateCommentCount(currentBbsEntry?.commentNum ?: 0L)
            mCommentAdapter.addData(0, it)
            (requireView().findViewById<XEditText>(R.id.etInput)).text?.clear()
        }


        mBBSViewModel.delCommentLiveData.observe(this) {
            dismissProgress()
            // The value is the deleted comment's id; 0 or less means the delete failed. The
            // showProgress() here is dismissed once the list and count are updated.
            if (it > 0) {
                showProgress()
                currentBbsEntry?.deleteComment()
                // Removes the first comment whose id equals the deleted id. If that comment is not
                // loaded, only the count changes.
                mCommentAdapter.data?.let { list ->
                    val tmpList = list.filter { comment -> comment.id == it }.toMutableList()
                    val model = tmpList.firstOrNull()
                    model?.run {
                        mCommentAdapter.remove(this)
                    }
                }
                refreshAdapter(mCommentAdapter)
                updateCommentCount(currentBbsEntry?.commentNum ?: 0L)
                dismissProgress()
            }

        }

        // Both save observers show the same tip dialog. The sure button runs the matching
        // JumpHomeAction, and the other button runs the matching stay action.
        mViewModel.saveSnapshotShareFilesSuccess.observe(this) {
            DialogUtils.showTipDialog(
                baseActivity as FragmentActivity,
                getString(R.string.text_tip),
                getString(R.string.text_save_success_and_to_see),
                snapshotFilesSavedStayAction,
                mActionSure = {
                    SnapshotFilesSavedJumpHomeAction(this@CloudResourcesDetailFragment)()
                })
        }
        mViewModel.saveShareFilesSuccess.observe(this) {
            DialogUtils.showTipDialog(
                baseActivity as FragmentActivity,
                getString(R.string.text_tip),
                getString(R.string.text_save_success_and_to_see),
                shareFilesSavedStayAction,
                mActionSure = {
                    ShareFilesSavedJumpHomeAction(this@CloudResourcesDetailFragment)()
                })
        }
        // The value is a pair of share entity and channel name, and a null entity stops here. The
        // channel is compared with string resources, so the name passed in must be exactly one of
        // those localized strings. When the categoryId extra is 8, the message uses
        // text_user_feedback instead of shareContent. The encrypted-url text includes the
        // extraction code, while the public-url text leaves it out.
        mViewModel.resourceShareLiveData.observe(this) {
            dismissProgress()
            val channel = it.second
            val shareEntity = it.first ?: return@observe
            val content = if (intent.getIntExtra("categoryId", 0) == 8) {
                getString(R.string.text_share_content_) + getString(R.string.text_user_feedback)
            } else {
                getString(R.string.text_share_content_) + shareEntity.shareContent
            }
            if (channel == getString(R.string.text_wechat_friends)) {
                // The app logo is decoded from resources and sent as the web page's thumbnail.
                val bitmap = BitmapFactory.decodeResource(requireContext().resources, R.mipmap.ic_logo)
                WeChatHelper.getInstance(requireContext())
                    .shareWebPage(
                        bitmap,
                        Scene.Session,
                        shareEntity.link.toString(),
                        getString(R.string.app_name),
                        content,
                        this
                    )
            } else if (channel == getString(R.string.text_wechat_moments)) {
                val bitmap = BitmapFactory.decodeResource(requireContext().resources, R.mipmap.ic_logo)
                WeChatHelper.getInstance(requireContext())
                    .shareWebPage(
                        bitmap,
                        Scene.Timeline,
                        shareEntity.link.toString(),
                        content,
                        getString(R.string.app_name),
                        this
                    )
            } else if (channel == getString(R.string.text_encrypted_url)) {
                val clipText = """
                            ${getString(R.string.text_sloong_share_file_)}${shareEntity.shareContent}
                            ${getString(R.string.text_extract_code)}${shareEntity.shareCode}
                            ${getString(R.string.text_link_)}${shareEntity.link}
                        """.trimIndent()
                clipText.copy()
                val tip = getString(R.string.text_url_copy_success)
                showToast(tip)
            } else if (channel == getString(R.string.text_public_url)) {
                val clipText = """
                            ${getString(R.string.text_sloong_share_file_)}${shareEntity.shareContent}
                            ${getString(R.string.text_link_)}${shareEntity.link}
                        """.trimIndent()
                clipText.copy()
                val tip = getString(R.string.text_url_copy_success)
                showToast(tip)
            } else if (channel == getString(R.string.text_qrcode)) {
                // The QR code channel opens QrCodeFragment with the share link instead of copying
                // text.
                QrCodeFragment
                    .startActivity(activity, shareEntity.link)
                return@observe
            }
        }

        // Handles channels the same way as resourceShareLiveData, except that the message always
        // uses shareContent and the categoryId extra is not checked.
        mViewModel.saveFileShareLiveData.observe(this) {
            dismissProgress()
            val channel = it.second
            val shareEntity = it.first ?: return@observe
            if (channel == getString(R.string.text_wechat_friends)) {
                val bitmap = BitmapFactory.decodeResource(requireContext().resources, R.mipmap.ic_logo)
                WeChatHelper.getInstance(requireContext())
                    .shareWebPage(
                        bitmap,
                        Scene.Session,
                        shareEntity.link.toString(),
                        getString(R.string.app_name),
                        getString(R.string.text_share_content_) + shareEntity.shareContent,
                        this

                    )
            } else if (channel == getString(R.string.text_wechat_moments)) {
                val bitmap = BitmapFactory.decodeResource(requireContext().resources, R.mipmap.ic_logo)
                WeChatHelper.getInstance(requireContext())
                    .shareWebPage(
                        bitmap,
                        Scene.Timeline,
                        shareEntity.link.toString(),
                        getString(R.string.app_name),
                        getString(R.string.text_share_content_) + shareEntity.shareContent,
                        this
                    )
            } else if (channel == getString(R.string.text_encrypted_url)) {
                val clipText = """
                            ${getString(R.string.text_sloong_share_file_)}${shareEntity.shareContent}
                            ${getString(R.string.text_extract_code)}${shareEntity.shareCode}
                            ${getString(R.string.text_link_)}${shareEntity.link}
                        """.trimIndent()
                clipText.copy()
                val tip = getString(R.string.text_url_copy_success)
                showToast(tip)
            } else if (channel == getString(R.string.text_public_url)) {
                val clipText = """
                            ${getString(R.string.text_sloong_share_file_)}${shareEntity.shareContent}
                            ${getString(R.string.text_link_)}${shareEntity.link}
                        """.trimIndent()
                clipText.copy()
                val tip = getString(R.string.text_url_copy_success)
                showToast(tip)
            } else if (channel == getString(R.string.text_qrcode)) {
                QrCodeFragment
                    .startActivity(activity, shareEntity.link)
                return@observe
            }
        }


        // Only a true result changes anything: the like is applied to the post, row 0 is redrawn,
        // and BBSLikeEvent is posted. The event carries the intent's position and fromList extras,
        // each 0 when missing. The cancel observer below does the same with false.
        mBBSViewModel.bbsLikeLiveData.observe(this) {
            dismissProgress()
            if (it) {
                currentBbsEntry?.giveLike()
                mDetailPart1Adapter.notifyItemChanged(0)
                EventBus.getDefault()
                    .post(
                        BBSLikeEvent(
                            true,
                            intent.getIntExtra("position", 0),
                            intent.getIntExtra("fromList", 0)
                        )
                    )
            }
        }

        mBBSViewModel.bbsLikeCancelLiveData.observe(this) {
            dismissProgress()
            if (it) {
                currentBbsEntry?.cancelLike()
                mDetailPart1Adapter.notifyItemChanged(0)
                EventBus.getDefault()
                    .post(
                        BBSLikeEvent(
                            false,
                            intent.getIntExtra("position", 0),
                            intent.getIntExtra("fromList", 0)
                        )
                    )
            }
        }

        // Collect results are applied without checking the value. Two events go out:
        // BBSCollectEvent keyed by list position and BBSCollectByIdEvent keyed by post id, both
        // with fromList.
        mBBSViewModel.cancelCollectArticleLiveData.observe(this) {
            dismissProgress()
            currentBbsEntry?.cancelCollect()
            mDetailPart1Adapter.notifyItemChanged(0)
            EventBus.getDefault().post(
                BBSCollectEvent(
                    false,
                    intent.getIntExtra("position", 0), intent.
                    getIntExtra("fromList", 0),
                )
            )
            EventBus.getDefault().post(
                BBSCollectByIdEvent(
                    false,
                    currentBbsEntry?.id,
                    intent.
                    getIntExtra("fromList", 0),
                )
            )
        }

        mBBSViewModel.collectArticleLiveData.observe(this) {
            dismissProgress()
            currentBbsEntry?.collect()
            mDetailPart1Adapter.notifyItemChanged(0)
            EventBus.getDefault().post(
                BBSCollectEvent(
                    true,
                    intent.
                    getIntExtra("position", 0),
                    intent.
                    getIntExtra("fromList", 0),
                )
            )
            EventBus.getDefault().post(
                BBSCollectByIdEvent(
                    true,
                    currentBbsEntry?.id,
                    intent.
                    getIntExtra("fromList", 0),
                )
            )
        }

        // The boolean it.data decides between the success toast and the failure toast.
        mBBSViewModel.articleReportLiveData.observe(this) {
            dismissProgress()
            if (it.data) {
                showToast(getString(R.string.text_operate_successfully))
            } else {
                showToast(getString(R.string.text_operate_failure))
            }
        }

        // A new resource order opens a bottom pay sheet, 423dp tall and full screen width, that an
        // outside tap cannot close. The price is shown after a ¥ sign.
        mBBSViewModel.createResourceOrderLiveData.observe(this) { it ->
            dismissProgress()
            var isFirstSelect = true
            TDialog
                .Builder(baseActivity?.supportFragmentManager)
                .setLayoutRes(R.layout.dialog_bbs_pay_layout)
                .setGravity(Gravity.BOTTOM)
                .setHeight(dp2px(423))
                .setScreenWidthAspect(baseActivity, 1f)
                .setCancelableOutside(false)
                .setOnBindViewListener { viewHolder ->
                    val group1: Group = viewHolder.getView(R.id.group1)
                    val tvPayType: TextView = viewHolder.getView(R.id.tvPayType)
                    val ivPayTypeIcon: ImageView = viewHolder.getView(R.id.ivPayTypeIcon)
                    val llRadioGroup: LinearLayoutRadioGroup = viewHolder.getView(R.id.llRadioGroup)

                    viewHolder.setText(R.id.tvMoney, "¥" + it.getFormatPrice())
                    // Tapping the pay-type row hides group1, shows the list of methods and sets
                    // isFirstSelect back to true.
                    viewHolder.getView<View>(R.id.linearLayout).onClick {
                        group1.gone()
                        llRadioGroup.visible()
                        isFirstSelect = true
                    }
                    llRadioGroup.setOnCheckedChangeListener(object : LinearLayoutRadioGroup.OnCheckedChangeListener {
                        override fun onCheckedChanged(group: LinearLayoutRadioGroup, checkedId: Int) {
                            // The first check change after binding, or after the row tap above,
                            // only updates the label and icon. Later changes also collapse the
                            // list back to group1. An unknown id falls back to the Alipay label.
                            if (!isFirstSelect) {
                                group1.visible()
                                llRadioGroup.gone()
                            } else {
                                isFirstSelect = false
                            }
                            when (checkedId) {
                                R.id.radioButtonAlipay -> {
                                    tvPayType.text = getString(R.string.text_alipay)
                                    ivPayTypeIcon.setImageResource(R.mipmap.ic_pay_alpay)
                                }
                                R.id.radioButtonWechat -> {
                                    tvPayType.text = getString(R.string.text_wechat_pay)
                                    ivPayTypeIcon.setImageResource(R.mipmap.ic_pay_wechat)
                                }
                                R.id.radioButtonWallet -> {
                                    tvPayType.text = getString(R.string.text_wallet_pay)
                                    ivPayTypeIcon.setImageResource(R.drawable.vector_bbs_vallet)
                                }
                                else -> {
                                    tvPayType.text = getString(R.string.text_alipay)
                                    ivPayTypeIcon.setImageResource(R.mipmap.ic_pay_alpay)
                                }
                            }
                        }

                    })
                }.addOnClickListener(R.id.ivClose, R.id.btnPay)
                .setOnViewClickListener { viewHolder, view, tDialog ->
                    if (view.id == R.id.btnPay) {
                        // The method comes from the radio group's checked id. The payType set here
                        // (0 or 1) later decides which payload payResourceOrderLiveData uses. With
                        // no method checked, the else branch acts like Alipay. orderId is read
                        // from the current value of createResourceOrderLiveData, and the dialog
                        // closes after any pay click.
                        when (viewHolder?.getView<LinearLayoutRadioGroup>(R.id.llRadioGroup)?.checkedRadioButtonId) {
                            R.id.radioButtonAlipay -> {
                                mBBSViewModel.payType = 0
                                showProgress()
                                mBBSViewModel.payResourceOrder(
                                    hashMapOf(
                                        "payPlatform" to "YEWU_001",
                                        "orderId" to (mBBSViewModel.createResourceOrderLiveData.value?.orderId)
                                    )
                                )
                            }
                            R.id.radioButtonWechat -> {
                                mBBSViewModel.payType = 1
                                showProgress()
                                mBBSViewModel.payResourceOrder(
                                    hashMapOf(
                                        "payPlatform" to "YEWU_003",
                                        "orderId" to (mBBSViewModel.createResourceOrderLiveData.value?.orderId)
                                    )
                                )
                            }
                            R.id.radioButtonWallet -> {
                                // Wallet payment is not handled here
                            }
                            else -> {
                                mBBSViewModel.payType = 0
                                showProgress()
                                mBBSViewModel.payResourceOrder(
                                    hashMapOf(
                                        "payPlatform" to "YEWU_001",
                                        "orderId" to (mBBSViewModel.createResourceOrderLiveData.value?.orderId)
                                    )
                                )
                            }

                        }
                        tDialog?.dismiss()

                    } else if (view.id == R.id.ivClose) {
                        tDialog?.dismiss()
                    }

                }.create().show()
        }

        mBBSViewModel.payResourceOrderLiveData.observe(this) { payOrder ->
            dismissProgress()
            // payType 1 uses pay_weixin_json for WeChat, and any other value uses pay_zhifubao for
            // Alipay. A missing payload does nothing further.
            if (mBBSViewModel.payType == 1) {
                payOrder?.pay_weixin_json?.run {
                    doWXPay(this)
                }
            } else {
                payOrder?.pay_zhifubao?.run {
                    doAlipay(this)
                }
            }
        }

        // Only a paid result ends the wait: progress is dismissed, the timer cancelled,
        // RefreshBBSEvent posted and the post marked isPayed. An unpaid result leaves the progress
        // dialog showing.
        mBBSViewModel.confirmPayOrderLiveData.observe(this) { orderEntity ->
            if (orderEntity.isPay) {
                dismissProgress()
                showToast(getString(R.string.text_pay_success))
                rxTimerUtil.cancel()
                EventBus.getDefault().post(RefreshBBSEvent())
                currentBbsEntry?.isPayed = true
            }

        }

        // The reward pay dialog returns payType, payPlatform and orderId. payType is stored so
        // that payRewardOrderLiveData picks the same payload, following the same rule as resource
        // orders.
        mBBSViewModel.createRewardOrderLiveData.observe(this) { it ->
            dismissProgress()
            DialogUtils.showPayDialog(
                baseActivity as BaseActivity,
                it.totalPrice,
                it.orderId
            ) { payType, payPlatform, orderId ->
                mBBSViewModel.payType = payType
                showProgress()
                mBBSViewModel.payRewardOrder(
                    hashMapOf(
                        "appName" to "cloud",
                        "payPlatform" to payPlatform,
                        "orderId" to orderId
                    )
                )
            }

        }

        mBBSViewModel.payRewardOrderLiveData.observe(this) { payOrder ->
            dismissProgress()
            if (mBBSViewModel.payType == 1) {
                payOrder?.pay_weixin_json?.run {
                    doWXPay(this)
                }
            } else {
                payOrder?.pay_zhifubao?.run {
                    doAlipay(this)
                }
            }
        }

        // Works like confirmPayOrderLiveData, but it neither marks the post as paid nor posts a
        // refresh event.
        mBBSViewModel.confirmPayRewardOrderLiveData.observe(this) { orderEntity ->
            if (orderEntity.isPay) {
                dismissProgress()
                showToast(getString(R.string.text_pay_success))
                rxTimerUtil.cancel()
            }

        }

        // commentDetail is requested for a push with a non-zero rootId, and its result only ends
        // the progress dialog here.
        mBBSViewModel.commentDetailLiveData.observe(this) {
            dismissProgress()
        }

        // After the article is deleted, RefreshBBSEvent is posted for other screens, a toast
        // shows, and the screen closes.
        mBBSViewModel.deleteArticleLiveData.observe(this) {
            dismissProgress()
            EventBus.getDefault().post(RefreshBBSEvent())
            showToast(getString(R.string.delete_success))
            finish()
        }
    }

    /**
     * The DeleteCommentTip popup is anchored to the clicked view and receives the comment, this
     * fragment and the position. The calls below set how it looks.
     */
    private fun showDeleteDialog(item: CommentEntry, position: Int, view: View) {
        DeleteCommentTip(view, item, this, position)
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

    private fun handleCommentBind(helper: BaseViewHolder, item: CommentEntry) {
        helper.setText(R.id.tvUsername, item.user.nickname)
        // helper.layoutPosition is the row's position in the whole RecyclerView, so it counts the
        // three rows above the comments. The comment's own index within mCommentAdapter is not
        // passed.
        helper.getView<ImageView>(R.id.ivReport).onClick {
            showDeleteDialog(item, helper.layoutPosition, it)
        }
        // A subCount above 0 shows text_reply3 with the formatted count; a subCount of 0 or less
        // shows text_reply2.
        helper.setText(
            R.id.tvReplyCount,
            if (item.subCount > 0) getString(R.string.text_reply3, Utils.getCountStr(item.subCount)) else getString(R.string.text_reply2)
        )
        helper.getView<ImageView>(R.id.ivAvator).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            loadUrlImage(
                item.user.getImageUrl(),
                R.mipmap.ic_avator_defalut,
                R.mipmap.ic_avator_defalut
            )
        }
        helper.setText(R.id.tvComment, item.content)
        helper.setText(R.id.tvTime, item.time)
    }

    /**
     * On click, finds the image's index in imgListAdapter's data by fileCid and opens the Mojito
     * viewer at that index with every image url. The first matching cid wins, and if none matches
     * nothing opens.
     */
    fun handleImgBind(helper: BaseViewHolder, item: FileEntity) {
        val imgView = helper.getView<SubsamplingScaleImageView>(R.id.iv_img)
        loadLargeImage(helper.itemView.context, item.getFileUrl(), imgView, item)
        imgView.onClick {
            val imgList: ArrayList<FileEntity> = Lists.listToArrayList(imgListAdapter?.data)
            imgList.forEachIndexed { index, fileEntity ->
                if (TextUtils.equals(item.fileCid, fileEntity.fileCid)) {
                    Mojito.start(baseActivity)
                        .urls(imgList.map { it.getFileUrl() })
                        .position(index)
                        .setActivityCoverLoader(ImageFileDownloadCoverLoader(imgList))
                        .views(imgView)
                        .start()
                    return@onClick
                }
            }
        }
    }

    @Subscribe
    fun onMessageEvent(e: ResChildCommentEvent) {
        // Acts only for a positive id; a null id counts as 0 and is skipped. It adds e.count to
        // the matching comment's subCount, redraws that row, calls addComment on the post and
        // refreshes the header count.
        if (e.id?.compareTo(0) ?: 0 > 0) {
            val model = mCommentAdapter.data?.filter { it.id == e.id }?.firstOrNull()
            model?.apply {
                subCount += e.count
            }
            mCommentAdapter.notifyItemChanged((mCommentAdapter.data?.indexOf(model) ?: 0))
            currentBbsEntry?.addComment()
            updateCommentCount(currentBbsEntry?.commentNum ?: 0L)
        }
    }

    @Subscribe
    fun onMessageEvent(e: ReportSuccessEvent) {
        // A positive articleId refetches the report status, so the report button sees the new
        // state. A positive commentId marks that comment isReport and redraws its row.
        if (e.articleId > 0) {
            mBBSViewModel.getReportStatus(currentBbsEntry?.id ?: 0)
        }
        if (e.commentId > 0) {
            val model = mCommentAdapter.data?.filter { it.id == e.commentId }?.getOrNull(0)
            model?.apply {
                isReport = true
            }
            mCommentAdapter.notifyItemChanged(
                mCommentAdapter.data?.indexOfFirst { it.id == e.commentId } ?: 0)
        }
    }

    fun getMPushDataEntity(): PushDataEntity? {
        return mPushDataEntity
    }

    fun setMPushDataEntity(mPushDataEntity: PushDataEntity?) {
        this.mPushDataEntity = mPushDataEntity
    }

    /**
     * Marked sticky, so a push posted before this fragment subscribed is still delivered. It is
     * removed after handling so that it is used only once.
     */
    @Subscribe(sticky = true)
    fun onMessageEvent(e: PushDataEntity) {
        mPushDataEntity = e
        if (mPushDataEntity?.rootId != 0L) {
            mBBSViewModel.commentDetail(hashMapOf("id" to mPushDataEntity?.rootId))
        }
        EventBus.getDefault().removeStickyEvent(e)
    }

    /**
     * Glide downloads the image as a file using a SelfGlideUrl built from the file url and
     * fileCid, and LargeImageTarget passes the file to the subsampling view. Zoom is off, quick
     * scale is on, and the max scale is 15.
     */
    private fun loadLargeImage(
        context: Context,
        res: String,
        imageView: SubsamplingScaleImageView,
        item: FileEntity
    ) {
        imageView.setQuickScaleEnabled(true)
        imageView.setMaxScale(15f)
        imageView.setZoomEnabled(false)
        imageView.setMinimumScaleType(3)
        Glide.with(context).asFile()
            .load(SelfGlideUrl(item.getFileUrl(), item.fileCid))
            .into(LargeImageTarget(item, context, imageView))
    }

    /**
     * Called when either payment SDK reports success. It shows progress, then uses rxTimerUtil
     * with 3000 to request confirmation for each order held in createResourceOrderLiveData and
     * createRewardOrderLiveData. If both hold values, both confirmations are sent.
     */
    fun startTimer() {
        showProgress()
        rxTimerUtil.timer(3000) {
            mBBSViewModel.createResourceOrderLiveData.value?.apply {
                mBBSViewModel.confirmPayOrder(hashMapOf("orderId" to orderId))
            }
            mBBSViewModel.createRewardOrderLiveData.value?.apply {
                mBBSViewModel.confirmPayRewardOrder(hashMapOf("orderId" to orderId))
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the timer so that no confirm request runs after the fragment is destroyed.
        rxTimerUtil.cancel()
    }

    /**
     * An Alipay success only starts the confirm timer; the order counts as paid only when the
     * confirm observer reports isPay. Error codes 1, 2 and 3 get their own failure strings, and
     * any other code gets the generic one.
     */
    private fun doAlipay(payParam: String) {
        Alipay(activity, payParam, object : Alipay.AlipayResultCallBack {
            override fun onSuccess() {
                startTimer()
            }

            override fun onDealing() {
                Toast.makeText(activity, getString(R.string.text_pay_processing), Toast.LENGTH_SHORT).show()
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

        }).doPay()

    }

    private fun doWXPay(payParam: WeChatPayEntity) {
        // context!! throws if this runs while the fragment is detached.
        WeChatHelper.getInstance(context!!).payment(payParam, object : OnWeChatPaymentListener {
            override fun onWeChatPaymentSuccess() {
                startTimer()

            }

            override fun onWeChatPaymentCancel() {
                showToast(getString(R.string.text_pay_cancel))
            }

            override fun onWeChatPaymentAuthDenied() {
                showToast(getString(R.string.text_authorization_failure))
            }

            override fun onWeChatPaymentStart() {
            }

            override fun onWeChatPaymentError(errorCode: Int?, errorMessage: String?) {
                showToast(getString(R.string.text_pay_fail))
            }

        })
    }

    /**
     * Only onWeChatShareSuccess has a body; the start, failure, denied, cancel and error callbacks
     * do nothing.
     */
    override fun onWeChatShareStart() {

    }

    override fun onWeChatShareSentFailed(resp: SendMessageToWX.Resp) {

    }

    override fun onWeChatShareSuccess(resp: SendMessageToWX.Resp) {
        // Raises shareNum by one, counting null as 0, and posts BBSShareEvent with the new count
        // and the intent's position and fromList extras.
        currentBbsEntry?.shareNum = (currentBbsEntry?.shareNum ?: 0L) + 1
        val shareNum = currentBbsEntry?.shareNum ?: 0L
        EventBus.getDefault()
            .post(
                BBSShareEvent(
                    shareNum,
                    intent.getIntExtra("position", 0),
                    intent.getIntExtra("fromList", 0)
                )
            )
    }

    override fun onWeChatShareAuthDenied(resp: SendMessageToWX.Resp) {

    }

    override fun onWeChatShareCancel(resp: SendMessageToWX.Resp) {

    }

    override fun onWeChatShareError(resp: SendMessageToWX.Resp) {

    }


    /**
     * Left empty; comment loading starts from initData instead.
     */
    override fun lazyLoad() {

    }
}
