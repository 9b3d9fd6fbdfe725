/*
 * Shows one forum post in detail: its title, text, author, inline images and, when the post has
 * file attachments, a bottom bar for the first attachment with share and save actions. Top-level
 * comments load into the main list through refresh and loadMore, and their results come back
 * through the commentListData observer, which reads currentPage to decide between replacing and
 * appending. Tapping a comment opens a full-screen dialog with its own refresh manager and adapter
 * for that comment's replies, paged the same way with commentCurrentPage. New comments and replies
 * are posted through IpfsViewModel, and the success observers insert the new item at the top and
 * update the counts. A PushDataEntity received over EventBus adds a topCommentId to the list
 * requests and, for a reply, fetches the root comment and opens its dialog.
 */
package com.lannerio.clouddisk.view.bbs

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.appbar.AppBarLayout
import com.luck.picture.lib.widget.longimage.ImageSource
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.config.AppConfig
import com.lannerio.clouddisk.entity.BBSEntity
import com.lannerio.clouddisk.entity.CommentEntry
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.entity.OnShareEntity
import com.lannerio.clouddisk.entity.PushDataEntity
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.clouddisk.utils.SoftKeyBoardListener
import com.lannerio.clouddisk.utils.Utils
import com.lannerio.clouddisk.view.clouddisk.QrCodeFragment
import com.lannerio.clouddisk.viewmodel.BBSViewModel
import com.lannerio.clouddisk.viewmodel.DiskViewModel
import com.lannerio.clouddisk.viewmodel.IpfsViewModel
import com.lannerio.clouddisk.viewmodel.UserViewModel
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseLazyListFragment
import com.lannerio.framework.core.base.BaseUIActivity
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.ext.copy
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.postDelay
import com.lannerio.framework.core.ext.setMargins
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.visibility
import com.lannerio.framework.core.ext.loadUrlImage
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.framework.core.utils.LogUtils
import com.lannerio.framework.core.widget.SuperRefreshManager
import com.lannerio.framework.core.widget.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.lannerio.kernel.config.GlobalSetting
import com.lannerio.wechathelper.WeChatHelper
import com.lannerio.wechathelper.enums.Scene
import com.lannerio.wechathelper.listener.OnWeChatShareListener
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.timmy.tdialog.TDialog
import com.timmy.tdialog.base.BindViewHolder

import kotlinx.android.synthetic.main.fragment_forum_detail_layout.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import java.io.File

@SuppressLint("CheckResult")
class BBSDetailFragment : BaseLazyListFragment(), OnWeChatShareListener {

    /**
     * Attachments taken from the intent's BBSEntity in initData. A non-empty list shows the bottom
     * file bar, supplies the ids for sharing and saving, and raises the list's bottom margin. Its
     * first element alone fills the bar.
     */
    private var currentFileEntry: MutableList<FileEntity>? = arrayListOf()

    var dialog: TDialog? = null

    @BindViewModel
    lateinit var mViewModel: DiskViewModel

    /**
     * Argument for the next setExpanded call from bottom_comment_layout, flipped after each tap,
     * so taps alternate between expanding and collapsing the app bar.
     */
    var expanded: Boolean = true
    @BindViewModel
    lateinit var mUserViewModel: UserViewModel

    @BindViewModel
    lateinit var mIpfsViewModel: IpfsViewModel

    @BindViewModel
    lateinit var mBBSViewModel: BBSViewModel

    /**
     * True while the soft keyboard is up. The main keyboard listener updates it 200 ms after each
     * change. onItemClicked and the commentSuccess observer read it.
     */
    private var keyBoardShow = false

    /**
     * Last comment total shown. commentSuccess adds one to it, so it must match what
     * updateCommentCount last displayed.
     */
    private var commentCount: Long = 0
    private var currentBbsEntry: BBSEntity? = null
    /**
     * Reply the user picked inside the comment dialog. When null, a new reply goes to the dialog's
     * root comment. commentDialog resets it on every open.
     */
    private var currentChildCommentEntry: CommentEntry? = null
    /**
     * Latest push event. A rootId of 0 marks a top-level comment, which refresh and loadMore send
     * as topCommentId. Any other value is the thread the pushed comment belongs to.
     */
    var mPushDataEntity: PushDataEntity? = null

    /**
     * Page counter for the reply list in the dialog, kept apart from the inherited currentPage of
     * the main list. Set before each request because the commentChildListData observer reads it to
     * decide between replace and append.
     */
    private var commentCurrentPage = 1


    /**
     * Adapter for top-level comments, also handed to mSuperRefreshManager. loadMore reads its last
     * item's id as the paging cursor.
     */
    var listAdapter: BaseQuickAdapter<CommentEntry, BaseViewHolder>? = null
    /**
     * Reply adapter, created again each time a comment dialog binds, so it always refers to the
     * latest dialog.
     */
    var commentListAdapter: BaseQuickAdapter<CommentEntry, BaseViewHolder>? = null
    var imgListAdapter: BaseQuickAdapter<FileEntity, BaseViewHolder>? = null


    /**
     * Sets the content layout and starts with an empty title. initData later sets the title to the
     * post's title.
     */
    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_forum_detail_layout
        ba.mTitleText = ""
    }

    override fun initView(view: View) {
        super.initView(view)


        // Rows bind through handleBind. A tap opens the reply dialog unless the keyboard flag is
        // set.
        listAdapter = KotlinAdapter.Builder<CommentEntry>(R.layout.item_forum_comment)
            .addBindView { holder: BaseViewHolder, item: CommentEntry ->
                handleBind(holder, item, 1)
            }
            .onItemClick { holder: BaseViewHolder, item: CommentEntry ->
                onItemClicked(holder, item)
            }
            .create()


        // Image rows only display pictures; their click handler does nothing.
        imgListAdapter = KotlinAdapter.Builder<FileEntity>(R.layout.item_forum_img)
            .addBindView { holder: BaseViewHolder, item: FileEntity ->
                handleImgBind(holder, item, 1)
            }
            .onItemClick { _: BaseViewHolder, _: FileEntity -> }
            .create()

        img_recyclerView.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(requireContext())
        img_recyclerView.adapter = imgListAdapter

        // Load more starts disabled. The commentListData observer enables it only after a first
        // page with data arrives. autoRefresh starts the first refresh() call.
        mSuperRefreshManager?.run {
            setAdapter(listAdapter)
            setEnableRefresh(true)
            setEnableLoadMore(false)
            recyclerView.layoutManager = LinearLayoutManager(requireContext())
            recyclerView.adapter = listAdapter
            recyclerView.addItemDecoration(
                HorizontalDividerItemDecoration.Builder(this@BBSDetailFragment.recyclerView.context)
                    .colorResId(R.color.color_recycle_view_divider).size(1).showLastDivider()
                    .withoutHeaderDivider(false).withoutFooterDivider(true)
                    .build()
            )
            setOnRefreshListener {
                refresh()
            }

            setOnLoadMoreListener {
                loadMore()
            }

            autoRefresh()
        }

        // Opens the share options dialog. The chosen options go to saveFileShare together with
        // every attachment id and the article id. The result arrives in the saveFileShareLiveData
        // observer, which also dismisses the progress shown here.
        tv_share.onClick {
            DialogUtils.showBBSFileShareDialog(
                baseActivity as AppCompatActivity?
            ) { shareEntity: OnShareEntity ->
                showProgress()
                // The map values have mixed types: encryptCode is a string, the ids are a list and
                // articleId may be null. shareEntity.type is passed as a separate argument.
                mViewModel.saveFileShare(
                    hashMapOf("encryptCode" to shareEntity.encryptCode.toString(),
                        "shareDays" to shareEntity.shareDays,
                        "ids" to currentFileEntry?.run { map { it.id } },
                        "articleId" to currentBbsEntry?.id
                    ), shareEntity.type)
            }

            if (dialog != null && dialog?.dialog != null && dialog!!.dialog.isShowing) {
                dialog?.dismiss()
            }
        }

        // Asks for confirmation before saving. Only btnYes calls saveFile. Both buttons dismiss
        // the dialog because the dismiss follows the when block.
        tv_download.onClick {
            TDialog.Builder(activity?.supportFragmentManager)
                .setLayoutRes(R.layout.dialog_forum_res_download_layout)
                .setGravity(Gravity.CENTER)
                .setScreenWidthAspect(activity, 0.8f)
                .setCancelableOutside(true)
                .setOnBindViewListener { }
                .addOnClickListener(com.lannerio.framework.R.id.btnCancel, R.id.btnYes)
                .setOnViewClickListener { _: BindViewHolder, view: View, tDialog: TDialog ->
                    when (view.id) {
                        R.id.btnYes -> saveFile()
                        com.lannerio.framework.R.id.btnCancel -> {

                        }
                    }
                    tDialog.dismiss()
                }
                .create()
                .show()
        }


        // The offset is zero when the bar is fully expanded and grows negative as it collapses.
        // Example: with detail_layout 600 px high, an offset of -620 gives 620 >= 600, so the
        // pinned comment-count label appears.
        app_bar_layout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, offset ->
            LogUtils.debug(
                "xay---- " + " " + offset + "  "
                        + detail_layout.height
            )

            if (Math.abs(offset) >= detail_layout.height) {
                tv_top_comment_count.visibility(true)
            } else {
                tv_top_comment_count.visibility(false)
            }
        })
        // While the keyboard is up, the send button replaces both bottom bars and the parent
        // layout gets a bottom margin equal to the keyboard offset, which keeps the input above
        // the keyboard.
        SoftKeyBoardListener.setListener(activity,
            object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
                override fun keyBoardShow(bottomOffset: Int, height: Int) {
                    // The flag lags the real keyboard state by 200 ms. A comment tap that arrives
                    // as the keyboard closes still sees true, so onItemClicked opens no dialog for
                    // it.
                    this@BBSDetailFragment.postDelay(200) {
                        keyBoardShow = true
                    }
                    tv_comment_push.visibility(true)
                    bottom_comment_layout.visibility(false)
                    forum_detail_bottom_layout.visibility(false)
                    parent_layout.setMargins(0, 0, 0, bottomOffset)
                    parent_layout.requestLayout()
                }

                override fun keyBoardHide(height: Int) {
                    this@BBSDetailFragment.postDelay(200) {
                        keyBoardShow = false
                    }
                    // On hide, typed text keeps the send button showing and the collapsed comment
                    // bar hidden. An empty input reverses both.
                    tv_comment_push.visibility(!et_input.text.isNullOrEmpty())
                    bottom_comment_layout.visibility(et_input.text.isNullOrEmpty())

                    // The file bar comes back only when the post has attachments, matching
                    // initData.
                    if ((currentFileEntry?.size ?: 0) > 0) forum_detail_bottom_layout.visibility(true)
                    else forum_detail_bottom_layout.visibility(false)

                    parent_layout.setMargins(0, 0, 0, 0)
                    parent_layout.requestLayout()
                }
            })

        // Besides toggling the app bar, this scrolls the comment list back to its first item.
        bottom_comment_layout.onClick {
            app_bar_layout.setExpanded(expanded)
            recyclerView.stopScroll()
            recyclerView.scrollToPosition(0)
            expanded = !expanded
        }


        // Validates before posting: empty input and input longer than 100 characters each show a
        // toast and send nothing. Exactly 100 characters are accepted. parentId 0 makes the
        // comment top-level.
        tv_comment_push.onClick {
            if (et_input.text.isNullOrEmpty()) {
                showToast("请输入评论内容")
            } else if ((et_input?.text?.length ?: 0) > 100) {
                showToast("评论字数超过限制，请控制在100字以内")
            } else {
                mIpfsViewModel.postComment(hashMapOf("articleId" to currentBbsEntry?.id,
                    "content" to (et_input.getText().toString()),
                    "parentId" to 0))
            }
        }

        // Opens the author's personal page, passing the whole post under KEY_DATA.
        avatar_layout.onClick {
            IntentBuilder.Builder()
                .putExtra("KEY_DATA", currentBbsEntry)
                .startParentActivity(baseActivity, PersonalBBSFragment::class.java)
        }

        // Starts with the header expanded and the list at its top.
        app_bar_layout.setExpanded(true)
        recyclerView.stopScroll()
        recyclerView.scrollToPosition(0)
        (getActivity() as BaseUIActivity).setCannotHideInputViews(arrayListOf(ll_forum_bottom_input_layout))


    }


    /**
     * The reply label carries a formatted count only when subCount is above zero; otherwise it
     * shows the bare word. The avatar URL is the IPFS gateway, "/ipfs/", and the user's image id,
     * with a default image for both placeholder and error.
     */
    private fun handleBind(holder: BaseViewHolder, item: CommentEntry, type: Int) {
        holder.setText(R.id.tv_username, item.user.nickname)
        holder.setText(R.id.tv_reply_count,
            if (item.subCount > 0) "%s回复".format(Utils.getCountStr(item.subCount)) else "回复")
        val ivAvatar = holder.getView<ImageFilterView>(R.id.iv_avatar)
        ivAvatar.scaleType = ImageView.ScaleType.CENTER_CROP
        ivAvatar.loadUrlImage(AppConfig.ipfsGateway + "/ipfs/" + item.user.img + "?filename=avator.jpg",
            R.mipmap.ic_avator_defalut,
            R.mipmap.ic_avator_defalut)
        holder.setText(R.id.tv_content, item.content)
        holder.setText(R.id.tv_comment_time, item.time)
    }

    /**
     * Ignores taps while the keyboard flag is set, so the first tap with the keyboard up only
     * closes the keyboard.
     */
    private fun onItemClicked(holder: BaseViewHolder, item: CommentEntry) {
        if (!keyBoardShow) {
            commentDialog(item)
        }
    }

    private fun handleChildBind(holder: BaseViewHolder, item: CommentEntry, type: Int) {
        holder.setText(R.id.tv_username, item.user.nickname)
        val ivAvatar = holder.getView<ImageFilterView>(R.id.iv_avatar)
        ivAvatar.scaleType = ImageView.ScaleType.CENTER_CROP
        ivAvatar.loadUrlImage(AppConfig.ipfsGateway + "/ipfs/" + item.user.img + "?filename=avator.jpg",
            R.mipmap.ic_avator_defalut,
            R.mipmap.ic_avator_defalut)

        holder.setText(R.id.tv_reply_count, "回复")
        holder.setText(R.id.tv_reply_user,
            "@%s:%s".format(item.atUser?.nickname, item.atUserContent).toString())
        // The line is hidden when atUser or its nickname is null or empty, because the elvis gives
        // false. This covers the null text that formatting would otherwise show.
        holder.getView<TextView>(R.id.tv_reply_user)
            .visibility(item.atUser?.nickname?.isNotEmpty() ?: false)

        holder.setText(R.id.tv_content, item.content)
        holder.setText(R.id.tv_comment_time, item.time)
    }

    /**
     * Each image is loaded from the IPFS gateway by its fileCid. The type argument is not used.
     */
    private fun handleImgBind(holder: BaseViewHolder, item: FileEntity, type: Int) {
        val imageView = holder.getView<SubsamplingScaleImageView>(R.id.iv_img)

        loadLargeImage(
            holder.itemView.context,
            AppConfig.ipfsGateway + "/ipfs/" + item.fileCid + "?filename=avator.jpg",
            imageView, item)

    }

    /**
     * Glide downloads the image to a file first, then SubsamplingScaleImageView decodes it from
     * that file URI. This lets very tall images render in tiles instead of as one bitmap.
     */
    private fun loadLargeImage(
        context: Context, res: String, imageView: SubsamplingScaleImageView, item: FileEntity,
    ) {
        imageView.setQuickScaleEnabled(true)
        // 设置最大缩放倍数
        imageView.setMaxScale(15f)
        // Pinch zoom is off while quick scale is on, so double-tap zoom can still reach the 15x
        // limit.
        imageView.setZoomEnabled(false)
        imageView.setMinimumScaleType(3)
        Glide.with(context)
            .asFile()
            .load(res)
            .into(object : CustomTarget<File>() {
                // Only the file path is handed over. onLoadCleared holds no bitmap, so it has
                // nothing to release.
                override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                    imageView.setImage(ImageSource.uri(Uri.fromFile(resource)))
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })
    }

    /**
     * currentPage is reset before the request because the commentListData observer uses it to
     * replace the list instead of appending. lastId 0 reads from the start. rootId 0 asks for
     * top-level comments only.
     */
    private fun refresh(){
        currentPage = 1
        val hashMap = hashMapOf("articleId" to currentBbsEntry?.id,
            "lastId" to 0,
            "pageSize" to 100,
            "rootId" to 0)
        // A pushed top-level comment, where rootId is 0, is sent as topCommentId. Pushed replies
        // are instead handled by onMessageEvent opening their thread.
        if (mPushDataEntity != null && mPushDataEntity?.rootId == 0) {
            hashMap["topCommentId"] = mPushDataEntity?.commentId
        }
        mIpfsViewModel.getCommentList(hashMap)
    }
    /**
     * Cursor paging: lastId is the id of the last comment already shown. Example: if the loaded
     * list ends with id 57, the next request asks for comments after 57. The file bar is hidden
     * here, and the observer brings it back 500 ms after the data arrives.
     */
    private fun loadMore(){
        currentPage = currentPage + 1
        forum_detail_bottom_layout.visibility(false)
        val hashMap = hashMapOf("articleId" to currentBbsEntry?.id,
            "lastId" to (listAdapter?.data?.run { listAdapter?.data?.get(
                listAdapter?.data?.size!!.minus(1)) }?.id ?: 0),
            "pageSize" to 100,
            "rootId" to 0)

        if (mPushDataEntity != null && mPushDataEntity?.rootId == 0) {
            hashMap["topCommentId"] = mPushDataEntity?.commentId
        }
        mIpfsViewModel.getCommentList(hashMap)
    }
    /**
     * Everything shown about the post comes from the BBSEntity passed under KEY_DATA. Without that
     * extra, nothing here runs.
     */
    override fun initData() {
        super.initData()
        intent?.run {
            getParcelableExtra<BBSEntity>("KEY_DATA")?.let { bbsEntry ->
                currentBbsEntry = bbsEntry
                // Attachments are appended to the existing list, not replacing it.
                bbsEntry.attachments?.let { currentFileEntry?.addAll(it) }
                if (currentFileEntry != null && currentFileEntry!!.size > 0) {
                    // Shows a preview of the first attachment, using its file icon as both the
                    // placeholder and the error image.
                    Glide.with(getView()?.findViewById<ImageFilterView>(R.id.iv_file)?.context!!)
                        .load(currentFileEntry!![0].previewUrl)
                        .thumbnail(0.5f)
                        .error(currentFileEntry!![0].fileIcon)
                        .placeholder(currentFileEntry!![0].fileIcon)
                        .into(iv_file)
                    tv_filename.text = currentFileEntry!![0].fileName
                    forum_detail_bottom_layout.visibility(true)
                    // The 84 dp bottom margin leaves room for the file bar over the list. The else
                    // branch sets it to 0 when there is no bar.
                    mSuperRefreshManager?.recyclerView?.setMargins(
                        Utils.dp2px(getContext(), 15f),
                        Utils.dp2px(getContext(), 6f),
                        Utils.dp2px(getContext(), 15f),
                        Utils.dp2px(getContext(), 84f)
                    )
                    parent_layout.requestLayout()

                    // Share and save counters are hidden at zero, so only non-zero numbers appear.
                    tv_share_count.visibility(currentFileEntry!![0].shareNum > 0)
                    tv_download_count.visibility(currentFileEntry!![0].saveNum > 0)
                    tv_share_count.setText(Utils.FormatCountSize(currentFileEntry!![0].shareNum))
                    tv_download_count.setText(Utils.FormatCountSize(currentFileEntry!![0].saveNum))
                } else {
                    forum_detail_bottom_layout.visibility(false)
                    mSuperRefreshManager?.recyclerView?.setMargins(
                        Utils.dp2px(getContext(), 15f),
                        Utils.dp2px(getContext(), 6f),
                        Utils.dp2px(getContext(), 15f),
                        0
                    )
                    parent_layout.requestLayout()
                }

                tv_username.text = bbsEntry.author?.nickname
                tv_time.text = bbsEntry.time
                tv_detail_title.text = bbsEntry.title
                tv_detail_content.text = bbsEntry.content
                updateCommentCount(bbsEntry.commentNum)
                iv_avatar.loadUrlImage(bbsEntry.author?.fullAvator,
                    R.mipmap.ic_avator_defalut,
                    R.mipmap.ic_avator_defalut)
                // Post images fill the image list once. addData appends, so calling this again
                // would show them twice.
                bbsEntry.images?.let { it ->
                    imgListAdapter?.addData(it)
                }
                updateTitle(currentBbsEntry?.title ?: "")
            }
        }
    }

    /**
     * Writes one total to three labels: the count beside the comment icon, hidden at zero, the
     * list header, and the pinned header shown when the app bar is collapsed.
     */
    private fun updateCommentCount(count: Long) {
        commentCount = count
        tv_comment_count.setText(Utils.getCountStr(count))
        tv_comment_count.visibility(count > 0)
        tv_comment_list_count.setText(String.format(
            "评论(%s)",
            Utils.getCountStr(commentCount)))
        tv_top_comment_count.setText(String.format(
            "评论(%s)",
            Utils.getCountStr(commentCount)))
    }


    override fun lazyLoad() {
    }


    override fun initObserver() {
        super.initObserver()

        // Handles results from both refresh and loadMore. Page 1 replaces the data and enables
        // load more only when rows came back; later pages append.
        mIpfsViewModel.commentListData.observe(this@BBSDetailFragment) {
            mSuperRefreshManager?.finish()
            mSuperRefreshManager?.setEnableRefresh(!((it?.isEmpty() ?: true)))
            if (currentPage == 1) {
                it?.let { it1 -> listAdapter?.setNewInstance(it1.toMutableList()) }
                mSuperRefreshManager?.setEnableLoadMore(!(it?.isEmpty() ?: true))

                // An empty first page adds the empty-state footer, and a non-empty one removes it.
                // commentSuccess also removes it once the first comment is posted.
                if (Lists.isEmpty(it)) {
                    listAdapter?.addFooterView(LayoutInflater.from(context)
                        .inflate(R.layout.comment_empty_layout, null))
                } else {
                    listAdapter?.removeAllFooterView()
                }
                mPushDataEntity?.run {
                    when (rootId) {
                        0 -> {}
                        else -> {}
                    }
                }

            } else {
                it?.let { it1 ->
                    listAdapter?.addData(it1.toMutableList())
                }
            }

            // The file bar is restored after a delay so it reappears after loadMore hid it.
            mSuperRefreshManager?.setEnableRefresh(false)
            forum_detail_bottom_layout.postDelayed(
                {
                    if ((currentFileEntry?.size ?: 0) > 0) forum_detail_bottom_layout.visibility(true)
                    else forum_detail_bottom_layout.visibility(false)
                }, 500)
        }

        // Snapshot saves and plain share saves show the same tip. One of its callbacks finishes
        // the host activity and the other does nothing.
        mViewModel.saveSnapshotShareFilesSuccess.observe(this@BBSDetailFragment) {
            DialogUtils.showTipDialog(
                baseActivity as AppCompatActivity?,
                getString(R.string.text_tip),
                getString(R.string.text_save_success_and_to_see),
                {},
                0,
                { activity?.finish() },
                0,
                false
            )
        }

        mViewModel.saveShareFilesSuccess.observe(this@BBSDetailFragment) {
            DialogUtils.showTipDialog(
                baseActivity as AppCompatActivity?,
                getString(R.string.text_tip),
                getString(R.string.text_save_success_and_to_see),
                {},
                0,
                { activity?.finish() },
                0,
                false
            )
        }

        // Same replace or append logic as the main list, for the dialog's replies, keyed on
        // commentCurrentPage. The empty state is a manager visibility flag instead of a footer.
        mIpfsViewModel.commentChildListData.observe(this@BBSDetailFragment) {
            mCommentSuperRefreshManager?.finish()
            mCommentSuperRefreshManager?.setEnableRefresh(!((it?.isEmpty() ?: true)))
            if (commentCurrentPage == 1) {
                it?.let { it1 ->
                    commentListAdapter?.setNewInstance(it1.toMutableList())
                }
                mCommentSuperRefreshManager?.setEmptyVisibility(Lists.isEmpty(it))
                mCommentSuperRefreshManager?.setEnableLoadMore(!(it?.isEmpty() ?: true))
            } else {
                it?.let { it1 ->
                    commentListAdapter?.addData(it1.toMutableList())
                }
            }
            mCommentSuperRefreshManager?.setEnableRefresh(false)
        }


        // Order on success: hide the keyboard, add one to the count, insert the new comment at the
        // top, drop the empty footer, then clear the input. The bottom bars are reset here only
        // when the keyboard is already down; otherwise the hide listener does it.
        mIpfsViewModel.commentSuccess.observe(this@BBSDetailFragment) {
            val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(getView()!!.getWindowToken(), 0)
            updateCommentCount(commentCount + 1)
            listAdapter?.addData(0, it)
            listAdapter?.removeAllFooterView()
            et_input.text?.clear()
            if(!keyBoardShow){
                tv_comment_push.visibility(false)
                bottom_comment_layout.visibility(true)
            }
        }

        // The reply count label is computed from subCount + 1 before subCount itself is
        // incremented, so both end at the same value. Example: subCount 4 makes the label show 5,
        // then the entry becomes 5. After that, the main list reloads from page 1.
        mIpfsViewModel.commentReplySuccess.observe(this@BBSDetailFragment) {
            commentListAdapter?.addData(0, it)
            mCommentSuperRefreshManager?.setEmptyVisibility(false)
            mDialog?.run {
                return@run view?.findViewById<EditText?>(R.id.et_comment)?.text?.clear()
            }
            mDialog?.run {
                return@run view?.findViewById<TextView?>(R.id.tv_comment_reply_count)?.setText("%s条回复".format(
                    Utils.getCountStr((mDialogCommentEntry?.subCount ?: 0) + 1)))
            }

            mDialogCommentEntry?.run {
                return@run subCount++
            }
            refresh()
        }

        // The pair carries the share result and the chosen channel name. The name is compared with
        // string resources to pick WeChat chat, WeChat moments, copying the link with its
        // extraction code, copying the link only, or opening a QR code screen. A null result only
        // dismisses the progress indicator.
        mViewModel.saveFileShareLiveData.observe(this@BBSDetailFragment) {

            dismissProgress()
            val name = it.second
            val shareEntity = it.first
            if (shareEntity != null) {
                if (name == getString(R.string.text_wechat_friends)) {
                    val bmp = BitmapFactory.decodeResource(requireContext().resources, R.mipmap.ic_logo)
                    WeChatHelper.getInstance(requireContext()).shareWebPage(
                        bmp,
                        Scene.Session,
                        shareEntity.link.toString(),
                        getString(R.string.app_name),
                        getString(R.string.app_name) + getString(R.string.text_share),
                        this)
                } else if (name == getString(R.string.text_wechat_moments)) {
                    val bmp = BitmapFactory.decodeResource(requireContext().resources, R.mipmap.ic_logo)
                    WeChatHelper.getInstance(requireContext()).shareWebPage(
                        bmp,
                        Scene.Timeline,
                        shareEntity.link.toString(),
                        getString(R.string.app_name),
                        getString(R.string.app_name) + getString(R.string.text_share),
                        this)
                } else if (name == getString(R.string.text_encrypted_url)) {
                    ("小龙云盘分享文件\n提取码：${shareEntity.shareCode}\n链接：${shareEntity.link}").copy()
                    showToast(getString(R.string.text_url_copy_success))
                } else if (name == getString(R.string.text_public_url)) {
                    ("小龙云盘分享文件\n链接：${shareEntity.link}").copy()
                    showToast(getString(R.string.text_url_copy_success))
                } else if (name == getString(R.string.text_qrcode)) {
                    QrCodeFragment.startActivity(getActivity(), shareEntity.link)
                }
            }
        }

        // Receives the root comment requested by onMessageEvent and opens its reply dialog.
        mBBSViewModel.commentDetailLiveData.observe(this@BBSDetailFragment) {
            dismissProgress()
            if (it != null)
                commentDialog(it as CommentEntry)
        }

    }


    override fun onWeChatShareError(resp: SendMessageToWX.Resp) {

    }

    override fun onWeChatShareSuccess(resp: SendMessageToWX.Resp) {
    }

    override fun onWeChatShareCancel(resp: SendMessageToWX.Resp) {
    }

    override fun onWeChatShareAuthDenied(resp: SendMessageToWX.Resp) {
    }

    override fun onWeChatShareSentFailed(resp: SendMessageToWX.Resp) {
    }

    override fun onWeChatShareStart() {
    }

    /**
     * Saving needs a login token. Without one, a tip dialog offers login, and the login dialog's
     * success callback calls saveFile again, so the save resumes after logging in.
     */
    private fun saveFile() {
        if (TextUtils.isEmpty(GlobalSetting.token)) {

            DialogUtils.showTipDialog(
                baseActivity as AppCompatActivity?,
                getString(R.string.text_tip),
                getString(R.string.text_please_login_tip),
                {},
                0,
                {
                    DialogUtils.showLoginDialog(
                        baseActivity as AppCompatActivity?,
                        { saveFile() },
                        { dismissProgress() },
                        { dismissProgress() }
                    )
                },
                0,
                false
            )
            return
        }

        // The first attachment decides the path for all of them. A non-zero snapshotId saves by
        // snapshot ids tagged with the article. Otherwise it saves by file ids tagged with the
        // author's id. Both save into parent "0".
        currentFileEntry?.get(0)?.run {
            if (snapshotId != 0L) mViewModel.saveSnapShotFiles(hashMapOf("ids" to currentFileEntry?.run { map { it.snapshotId } },
                "parentId" to "0",
                "articleId" to currentBbsEntry?.id))
            else mViewModel.saveShareFiles(hashMapOf("ids" to currentFileEntry?.run { map { it.id } },
                "parentId" to "0",
                "shareUserId" to currentBbsEntry?.author?.id))
        }
    }

    /**
     * Created again inside each comment dialog's bind callback. The commentChildListData observer
     * drives it.
     */
    private var mCommentSuperRefreshManager: SuperRefreshManager? = null

    /**
     * Root comment of the open dialog. commentReplySuccess increments its subCount.
     */
    private var mDialogCommentEntry: CommentEntry? = null
    /**
     * The open reply dialog. commentReplySuccess finds its input and count label through it.
     */
    private var mDialog: TDialog? = null

    /**
     * Stores the push for later list requests. When rootId is not 0, the pushed comment is a
     * reply, so its root comment is fetched and the detail observer opens that thread. The sticky
     * event is removed so it is not delivered again.
     */
    @Subscribe
    fun onMessageEvent(event: PushDataEntity) {
        mPushDataEntity = event
        if (event.rootId != 0) mBBSViewModel.commentDetail(hashMapOf("id" to mPushDataEntity?.rootId))
        EventBus.getDefault().removeStickyEvent(event)
    }


    /**
     * Clearing currentChildCommentEntry makes replies go to the root comment until a reply row is
     * tapped.
     */
    private fun commentDialog(entry: CommentEntry) {
        mDialogCommentEntry = entry
        currentChildCommentEntry = null
        mDialog = TDialog.Builder(activity?.supportFragmentManager)
            .setLayoutRes(R.layout.dialog_comment_list_layout)
            .setGravity(Gravity.BOTTOM)
            .setScreenWidthAspect(activity, 1.0f)
            .setScreenHeightAspect(activity, 1.0f)
            .setCancelableOutside(true)
            .setOnBindViewListener { viewHolder: BindViewHolder ->
                mCommentSuperRefreshManager = SuperRefreshManager()
                // The manager binds to this dialog's own view, so its list and refresh widgets are
                // the dialog's, not the fragment's.
                mCommentSuperRefreshManager!!.init(viewHolder.itemView)
                viewHolder.setText(R.id.tv_dialog_comment_time, entry.time)
                val ivAvatar =
                    viewHolder.getView<ImageFilterView>(R.id.iv_avatar)
                ivAvatar.loadUrlImage(AppConfig.ipfsGateway + "/ipfs/" + entry.user.img + "?filename=avator.jpg",
                    R.mipmap.ic_avator_defalut,
                    R.mipmap.ic_avator_defalut)
                viewHolder.setText(R.id.tv_username, entry.user.nickname)
                viewHolder.setText(R.id.tv_content, entry.content)
                viewHolder.setText(R.id.tv_comment_reply_count, "%s条回复".format(
                    Utils.getCountStr(entry.subCount)))

                var inputLayout = viewHolder.getView<View>(R.id.ll_forum_input_layout)
                // Moves the dialog's input row above the keyboard. Unlike the main listener, this
                // one sets keyBoardShow at once with no delay.
                SoftKeyBoardListener.setListener(activity,
                    object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
                        override fun keyBoardShow(bottomOffset: Int, height: Int) {
                            keyBoardShow = true
                            inputLayout.setMargins(0, 0, 0, bottomOffset)
                            inputLayout.requestLayout()
                        }

                        override fun keyBoardHide(height: Int) {
                            keyBoardShow = false
                            inputLayout.setMargins(0, 0, 0, 0)
                            inputLayout.requestLayout()
                        }
                    })

                // Tapping a reply makes it the reply target and focuses the input. The target
                // stays set until the dialog is opened again.
                commentListAdapter = KotlinAdapter.Builder<CommentEntry>(R.layout.item_forum_comment)
                    .addBindView { holder: BaseViewHolder, item: CommentEntry ->
                        handleChildBind(holder, item, 1)
                    }
                    .onItemClick { _: BaseViewHolder, item: CommentEntry ->
                        currentChildCommentEntry = item
                        viewHolder.getView<EditText>(R.id.et_comment).requestFocus()
                    }
                    .create()
                val commentRecyclerView = viewHolder.getView<RecyclerView>(R.id.recyclerView)
                mCommentSuperRefreshManager?.run {
                    setAdapter(commentListAdapter)
                    setEnableRefresh(true)
                    setEnableLoadMore(false)
                    recyclerView.layoutManager = LinearLayoutManager(requireContext())
                    recyclerView.adapter = commentListAdapter
                    recyclerView.addItemDecoration(HorizontalDividerItemDecoration.Builder(
                        commentRecyclerView.context)
                        .colorResId(R.color.color_recycle_view_divider).size(1).showLastDivider()
                        .build())

                    setOnRefreshListener {
                        refreshCommentChild(entry.id)
                    }
                    setOnLoadMoreListener {
                        loadMoreCommentChild(entry.id)
                    }

                    // autoRefresh triggers refreshCommentChild for this comment's id, which loads
                    // its first page of replies.
                    autoRefresh()
                }

                var etPush = viewHolder.getView<EditText>(R.id.et_comment)
                // Focus and the keyboard request are delayed 300 ms so they run after the dialog
                // is shown.
                etPush.postDelayed({
                    etPush.requestFocus()
                    //调用系统输入法
                    val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.showSoftInput(viewHolder.itemView?.findViewById<EditText>(R.id.et_comment), 1)
                }, 300)
            }
            .addOnClickListener(R.id.btn_cancel, R.id.ll_forum_input_layout, R.id.et_comment, R.id.tv_dialog_comment_push)
            .setOnViewClickListener { viewHolder: BindViewHolder, view: View, tDialog: TDialog ->
                when (view.id) {
                    R.id.btn_cancel -> {
                        tDialog.dismiss()
                    }
                    // Same checks as the main input: empty, or more than 100 characters, shows a
                    // toast and returns without sending. The parent is the tapped reply if there
                    // is one, otherwise the root comment.
                    R.id.tv_dialog_comment_push -> {
                        if (viewHolder.getView<EditText>(R.id.et_comment).text.isNullOrEmpty()) {
                            showToast("请输入评论内容")
                            return@setOnViewClickListener
                        } else if (viewHolder.getView<EditText>(R.id.et_comment).text.length > 100) {
                            showToast("评论字数超过限制，请控制在100字以内")
                            return@setOnViewClickListener
                        }
                        mIpfsViewModel.postCommentReply(
                            hashMapOf("articleId" to currentBbsEntry?.id,
                                "content" to (viewHolder.getView<EditText>(R.id.et_comment).text.toString()),
                                "parentId" to (currentChildCommentEntry?.id ?: entry.id)))
                    }
                    else -> {

                    }
                }
            }.create().show()
    }

    /**
     * Resets the reply page before requesting, so the observer replaces the list.
     */
    private fun refreshCommentChild(id: Long) {
        commentCurrentPage = 1

        // hashMapOf puts pairs in order, so the second "rootId" entry (the dialog's id) replaces
        // the push rootId. topCommentId is still taken from the push whatever thread is open, and
        // is null when there is no push.
        val hashMap = hashMapOf("articleId" to currentBbsEntry?.id,
            "lastId" to 0,
            "pageSize" to 100,
            "rootId" to mPushDataEntity?.rootId,
            "topCommentId" to mPushDataEntity?.commentId,
            "rootId" to id)
        // When push data points at this comment's thread, both keys are set from the push values.
        if (mPushDataEntity != null && mPushDataEntity?.rootId == id) {
            hashMap["topCommentId"] = mPushDataEntity?.commentId
            hashMap["rootId"] = mPushDataEntity?.rootId
        }

        // The result arrives in the commentChildListData observer.
        mIpfsViewModel.getChildCommentList(hashMap)

    }

    /**
     * Pages by the id of the last reply in the dialog list, using the same cursor scheme as
     * loadMore.
     */
    private fun loadMoreCommentChild(id: Long) {
        commentCurrentPage += 1
        // As in refreshCommentChild, the later "rootId" pair wins, so rootId becomes the dialog's
        // comment id.
        val hashMap = hashMapOf("articleId" to currentBbsEntry?.id,
            "lastId" to (commentListAdapter?.data?.run { commentListAdapter?.data?.get(
                commentListAdapter?.data?.size!!.minus(1)) }?.id ?: 0),
            "rootId" to mPushDataEntity?.rootId,
            "topCommentId" to mPushDataEntity?.commentId,
            "pageSize" to 100,
            "rootId" to id)
        // Same override as the refresh: push data for this thread replaces both topCommentId and
        // rootId.
        if (mPushDataEntity != null && mPushDataEntity?.rootId == id) {
            hashMap["topCommentId"] = mPushDataEntity?.commentId
            hashMap["rootId"] = mPushDataEntity?.rootId
        }
        // The reply is appended in the commentChildListData observer because commentCurrentPage is
        // now above 1.
        mIpfsViewModel.getChildCommentList(hashMap)
    }
}
