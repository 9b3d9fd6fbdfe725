/*
 * Shows the user's recently accessed cloud files as a list and offers open, detail, rename, move,
 * delete, collect, download and share actions on them. initView builds the adapter and calls
 * autoRefresh, whose refresh listener runs accessFileList. FileViewModel answers through the
 * LiveData observers registered in initObserver, which fill the adapter and toggle the empty view.
 * Most actions follow one pattern: showProgress, a view-model request, then the matching observer
 * dismisses progress and reloads the list. Removing one record or clearing all of them also posts
 * RefreshVisitRecordEvent so other subscribers can refresh.
 */
package com.lannerio.clouddisk.view.home

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.common.HttpOption
import com.arialyy.aria.core.common.RequestEnum
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.entity.ShareEntity
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.entity.enumeration.SortFlagEnum
import com.lannerio.clouddisk.entity.enumeration.SortTypeEnum
import com.lannerio.clouddisk.ui.clouddisk.QrCodeFragment
import com.lannerio.clouddisk.ui.clouddisk.detail.ShowDetailVideoGsyActivity
import com.lannerio.clouddisk.ui.clouddisk.share.SelectDestinationFolderFragment
import com.lannerio.clouddisk.ui.common.image.ImageFileDownloadCoverLoader
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.clouddisk.utils.GetwaySignUtil
import com.lannerio.clouddisk.utils.MemberVerifier
import com.lannerio.clouddisk.view.transfer.TransferTabFragment
import com.lannerio.disk.event.JumpToDiskDirEvent
import com.lannerio.disk.event.RefreshVisitRecordEvent
import com.lannerio.disk.view.file.viewmodel.FileViewModel
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseLazyListFragment
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.entity.SelfGlideUrl
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.postDelay
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.copy
import com.lannerio.framework.core.ext.toJson
import com.lannerio.framework.core.ext.visible
import com.lannerio.framework.core.utils.IdsUtil
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.kernel.config.GlobalSetting
import com.lannerio.wechathelper.WeChatHelper
import com.lannerio.wechathelper.enums.Scene
import com.lannerio.wechathelper.listener.OnWeChatShareListener
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.lannerio.clouddisk.R
import net.mikaelzero.mojito.Mojito
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 最近访问
 */
class RecentVisitedListFragment : BaseLazyListFragment(),
    OnWeChatShareListener {
    @BindViewModel
    lateinit var mViewModel: FileViewModel
    /**
     * Turns on the base fragment's title bar with the recent-visit title, which the clear button
     * added in initView sits on.
     */
    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mHasTitle = true
        ba.mTitleTextStringId = R.string.recent_visit
    }

    /**
     * Handles the clear button added in initView. Records are cleared only after confirmation, and
     * the list reloads later in the cleanAccessRecordLiveData observer.
     */
    override fun onTitleRightButtonClicked(v: View) {
        //清空历史记录弹框
        DialogUtils.showTipDialog(
            baseActivity as FragmentActivity,
            getString(R.string.text_tip),
            getString(R.string.confirm_clear_browsing_history),
            {},
            mActionSure = { mViewModel.cleanAccessRecord() })
    }

    override fun initView(view: View) {
        super.initView(view)
        addTextButtonInTitleRight(R.string.text_clear)
        // A long press removes just that row's record by id after confirmation. Progress stays up
        // until removeAccessRecordLiveData fires.
        mAdapter = KotlinAdapter.Builder<FileEntity>(R.layout.item_file_list_layout)
            .addBindView { holder, item: FileEntity ->
                handleBind(holder, item)
            }
            .onItemClick { holder, item ->
                onItemClicked(holder, item)
            }
            .onItemLongClick { holder, item: FileEntity ->
                DialogUtils.showTipDialog(
                    baseActivity as FragmentActivity,
                    getString(R.string.text_tip),
                    getString(R.string.sure_delete_this_viewed_record),
                    {},
                    mActionSure = {
                        showProgress()
                        mViewModel.removeAccessRecord(item.id)
                    })
            }
            .create()
        // If the refresh manager is null, nothing is wired and no load starts. The first load
        // comes from autoRefresh triggering the refresh listener, not from lazyLoad.
        mSuperRefreshManager?.apply {
            setAdapter(mAdapter)
            setOnLoadMoreListener {

            }
            setOnRefreshListener {
                accessFileList()
            }
            setEnableRefresh(true)
            autoRefresh()
            setEmptyString(getString(R.string.no_recent_browsing_history))
            setEmptyIcon(R.mipmap.ic_disk_file_empty)
        }
    }

    override fun lazyLoad() {}
    override fun initObserver() {
        super.initObserver()
        // After a single removal the observed value is forwarded in the event, whereas a full
        // clear at 137 always posts 1.
        mViewModel.removeAccessRecordLiveData.observe(this) {
            dismissProgress()
            accessFileList()
            EventBus.getDefault().post(RefreshVisitRecordEvent(it))
        }
        mViewModel.cleanAccessRecordLiveData.observe(this) {
            accessFileList()
            EventBus.getDefault().post(RefreshVisitRecordEvent(1))
        }
        // finish stops the refresh indicator, and the adapter data is replaced wholesale with a
        // mutable copy. A null or empty result shows the empty icon and text set in initView.
        mViewModel.accessFileListLiveData.observe(this) {
            mSuperRefreshManager?.finish()
            mAdapter?.setNewInstance(it?.toMutableList())
            mSuperRefreshManager?.setEmptyVisibility(it == null || it.isEmpty())
        }
        // The location text joins path segment names with "/", and an unnamed segment shows the
        // text_my_disk label instead. For example, segments named "" and "Photos" become that
        // label followed by "/Photos". Actions chosen in the dialog go to
        // handleFileDetailOperation.
        mViewModel.fileDetailLiveData.observe(this) {
            dismissProgress()
            if (it != null) {
                DialogUtils.showFileDetailDialog(
                    baseActivity as AppCompatActivity,
                    it,
                    IdsUtil.toString(
                        it.path?.map {
                            if (TextUtils.isEmpty(it.fileName)) {
                                getString(R.string.text_my_disk)
                            } else {
                                it.fileName
                            }
                        },
                        "/"
                    )
                ) { type: String, entity: FileEntity ->
                    handleFileDetailOperation(type, entity)
                }
            }
        }
        // Trash, collect, uncollect and rename results all just dismiss progress and reload the
        // list.
        mViewModel.moveToTrashLiveData.observe(this) {
            dismissProgress()
            accessFileList()
        }
        mViewModel.fileCollectLiveData.observe(this) {
            dismissProgress()
            accessFileList()
        }
        mViewModel.fileCancelCollectLiveData.observe(this) {
            dismissProgress()
            accessFileList()
        }
        mViewModel.renameSuccess.observe(this) {
            dismissProgress()
            accessFileList()
        }

        // The pair holds the created share and the channel label picked in the share dialog. A
        // null share does nothing, and a label matching none of the branches is ignored.
        mViewModel.saveFileShareLiveData.observe(this) {
            dismissProgress()

            run {
                val second: String = it.second
                val first: ShareEntity? = it.first
                if (first != null) {
                    when (second) {
                        // Shares a web page with the app logo, the share link and the share
                        // content text. Passing this fragment as listener routes the outcome to
                        // the WeChat callbacks at the end of the class.
                        getString(R.string.text_wechat_friends) -> {
                            WeChatHelper.getInstance(this.requireContext())
                                .shareWebPage(
                                    BitmapFactory.decodeResource(
                                        this.requireContext().resources,
                                        R.mipmap.ic_logo
                                    ), Scene.Session, first.link.toString(),
                                    getString(R.string.app_name),
                                    getString(R.string.text_share_content_) +
                                            first.shareContent,
                                    this
                                )

                        }
                        getString(R.string.text_wechat_moments) -> {
                            WeChatHelper.getInstance(this.requireContext())
                                .shareWebPage(
                                    BitmapFactory.decodeResource(
                                        this.requireContext().resources,
                                        R.mipmap.ic_logo
                                    ), Scene.Timeline, first.link.toString(),
                                    getString(R.string.text_share_content_) +
                                            first.shareContent,
                                    getString(R.string.app_name),
                                    this
                                )
                        }
                        // Copies a three-line message with content, extraction code and link to
                        // the clipboard. trimIndent strips the raw string's common indentation
                        // before copying.
                        getString(R.string.text_encrypted_url) -> {
                            """
                            ${getString(R.string.text_sloong_share_file_)}${first.shareContent}
                            ${getString(R.string.text_extract_code)}${first.shareCode}
                            ${getString(R.string.text_link_)}${first.link}
                        """.trimIndent().copy()
                            getString(R.string.text_url_copy_success).showToast()
                        }
                        // Same as the encrypted branch but without the extraction code line.
                        getString(R.string.text_public_url) -> {
                            """
                            ${getString(R.string.text_sloong_share_file_)}${first.shareContent}
                            ${getString(R.string.text_link_)}${first.link}
                        """.trimIndent().copy()
                            getString(R.string.text_url_copy_success).showToast()
                        }
                        // Opens the QR code screen for the share link.
                        getString(R.string.text_qrcode) -> {
                            QrCodeFragment.startActivity(
                                activity,
                                first.link
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Created in initView and null before then, which is why list code reaches it with safe calls.
     */
    var mAdapter: BaseQuickAdapter<FileEntity, BaseViewHolder>? = null
    /**
     * Always asks for page 1 of up to 100 records, newest access first. Records beyond that page
     * are never requested, since the load-more listener does nothing.
     */
    private fun accessFileList() {
        mViewModel.accessFileList(
            hashMapOf(
                "sortFlag" to SortFlagEnum.TIME,
                "sortType" to SortTypeEnum.DESC,
                "pageNum" to 1,
                "pageSize" to 100
            )
        )
    }

    /**
     * Rows are recycled, so the play icon is hidden and the scale type reset before branching.
     * Without this, a reused video row would keep its play icon on an image or document row.
     */
    private fun handleBind(holder: BaseViewHolder, item: FileEntity) {
        holder.setText(R.id.fileName, item.fileName)
        holder.setText(R.id.tvTime, item.fileSize_2 + " · " + item.accessTime)
        val icon = holder.getView<ImageView>(R.id.ivIcon)
        val ivVideoPlay = holder.getView<ImageView>(R.id.ivVideoPlay)
        ivVideoPlay.gone()
        icon.setScaleType(ImageView.ScaleType.CENTER_CROP)
        // Image and video previews are loaded as SelfGlideUrl with previewUnique. thumbnail(0.1f)
        // first shows a version at a tenth of the size, and fileIcon serves as both placeholder
        // and error image.
        if (item.fileType == FileEntity.FILE_TYPE_IMAGE) { //图片
            Glide.with(icon.context).load(
                SelfGlideUrl(
                    item.getPreviewImageUrl(),
                    item.previewUnique
                )
            )
                .thumbnail(0.1f)
                .error(item.fileIcon)
                .placeholder(item.fileIcon).into(icon)
        } else if (item.fileType == FileEntity.FILE_TYPE_VIDEO) { //视频
            ivVideoPlay.visible()
            Glide.with(icon.context).load(
                SelfGlideUrl(
                    item.getPreviewUrl(),
                    item.previewUnique
                )
            ).listener(object : RequestListener<Drawable> {
                //预览加载失败时隐藏播放图标
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    ivVideoPlay.gone()
                    // Returning false lets Glide go on to show the error drawable after the icon
                    // is hidden.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    // false keeps Glide's default handling, so the preview is set on the view as
                    // usual.
                    return false
                }
            }).thumbnail(0.1f)
                .error(item.fileIcon)
                .placeholder(item.fileIcon).into(icon)
        } else {
            Glide.with(icon.context)
                .load(item.getPreviewUrl())
                .thumbnail(0.1f)
                .error(item.fileIcon)
                .placeholder(item.fileIcon)
                .into(icon)
            // Non-media files are centred without cropping, so the generic icon is not cut off.
            icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE)
        }
        // Loads this file's details; the fileDetailLiveData observer then dismisses progress and
        // opens the detail dialog.
        holder.getView<ImageView>(R.id.ivMore).onClick {
            showProgress()
            mViewModel.fileDetail(
                hashMapOf(
                    "id" to item.id
                )
            )
        }
    }

    private fun onItemClicked(holder: BaseViewHolder, item: FileEntity) {
        // Rows with isFolder equal to 1 do nothing on tap; other files open only inside
        // MemberVerifier.process's callback.
        if (item.isFolder != 1) {
            MemberVerifier.process(baseActivity as FragmentActivity) {
                handleOpenFile(holder, item)
            }
        }
    }

    /**
     * Closes this screen whenever a JumpToDiskDirEvent is delivered.
     */
    @Subscribe
    fun onMessageEvent(e: JumpToDiskDirEvent) {
        finish()
    }

    fun handleOpenFile(holder: BaseViewHolder, item: FileEntity) {
        // Reports the access before opening, for every type including those with no branch below.
        mViewModel.addAccessNum(item.id)
        when (item.fileType) {
            FileEntity.FILE_TYPE_IMAGE -> { //图片
                // The gallery holds only the image rows, in current adapter order, and starts at
                // the tapped item's position among them. For example, rows [image A, document,
                // image B] with B tapped give the list [A, B] and position 1. The tapped row's
                // icon is passed as the transition view.
                val list = Lists.listToArrayList(mAdapter?.data?.filter {
                    it.fileType == FileEntity.FILE_TYPE_IMAGE
                })
                list.forEachIndexed { index, it ->
                    if (item.id == it.id) {
                        Mojito.start(baseActivity)
                            .urls(list.map {
                                it.getFileUrl()
                            }).position(index)
                            .setActivityCoverLoader(ImageFileDownloadCoverLoader(list))
                            .views(
                                holder.getView(R.id.ivIcon)
                            )
                            .start()
                    }
                }
            }
            // Same index mapping as for images, handing the audio-only list and position to the
            // player dialog.
            FileEntity.FILE_TYPE_AUDIO -> { //音频
                val list = Lists.listToArrayList(mAdapter?.data?.filter {
                    it.fileType == FileEntity.FILE_TYPE_AUDIO
                })
                list.forEachIndexed { index, t ->
                    if (item.id == t.id) {
                        DialogUtils.showAudioPlayerDialog(
                            baseActivity as AppCompatActivity, list, index
                        )
                    }
                }
            }
            // Items whose fileType equals the literal 3 open in ShowDetailVideoGsyActivity; any
            // other type gets no branch and nothing opens.
            3 -> { //视频
                ShowDetailVideoGsyActivity.startActivity(this, item)
            }
        }
    }

    /**
     * The detail dialog reports the chosen action as a localized label, matched here against the
     * same string resources.
     */
    fun handleFileDetailOperation(type: String, item: FileEntity) {
        if (type == getString(R.string.text_rename)) {
            DialogUtils.showRenameDialog(
                baseActivity, item.fileNameWithoutSuffix, item
            ) {
                // The keyboard is hidden 200 ms after the rename is confirmed, using this
                // fragment's window token.
                postDelay(200L) {
                    (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
                        ?.hideSoftInputFromWindow(view?.windowToken, 0)
                }
                showProgress()
                // For files with a suffix, the suffix is appended back: "report" with suffix "pdf"
                // becomes "report.pdf". Folders, or files without a suffix, use the name exactly
                // as typed.
                if (!TextUtils.isEmpty(item.suffix) && item.isFolder == 0) {
                    rename(item, "$it.${item.suffix}")
                } else {
                    rename(item, it)
                }
            }
        } else if (type == getString(R.string.text_move)) {
            // Opens folder selection for a one-item list with mode argument 1.
            SelectDestinationFolderFragment.startActivity(
                this,
                Lists.newArrayList(item),
                1
            )
        } else if (type == getString(R.string.text_delete)) {
            DialogUtils.showDeleteFileTipDialog(
                baseActivity as AppCompatActivity,
                {},
                { delete(mutableListOf(item)) }
            )
        } else if (type == getString(R.string.text_collection) || type == getString(R.string.text_cancel_collection)) {
            // One branch serves both labels and toggles by the current collect flag: 1 uncollects,
            // anything else collects.
            if (item.collect == 1) {
                showProgress()
                mViewModel.fileCancelCollect(hashMapOf("ids" to mutableListOf(item.id)))
            } else {
                showProgress()
                mViewModel.fileCollect(hashMapOf("ids" to mutableListOf(item.id)))
            }
        } else if (type == getString(R.string.text_download)) {
            // Queues the download first, then opens the transfer screen with KEY_TYPE set to 1.
            download(item)
            IntentBuilder.Builder().putExtra("KEY_TYPE", 1)
                .startParentActivity(this, TransferTabFragment::class.java)
        } else if (type == getString(R.string.text_share)) {
            // Sharing needs MemberVerifier to pass and a bound phone number, read from the user
            // JSON stored in GlobalSetting. With no phone, a tip dialog is shown and the callback
            // returns before the share dialog.
            MemberVerifier.process(baseActivity as FragmentActivity) {
                val parse = GlobalSetting.getUser()
                val user = Gson().fromJson<UserEntity>(parse, object : TypeToken<UserEntity>() {}.type)
                if (TextUtils.isEmpty(user.phone)) {
                    DialogUtils.showTipDialog(
                        baseActivity as FragmentActivity,
                        getString(R.string.text_tip),
                        getString(R.string.text_binding_phone_first),
                        {},
                        mActionSure = {}
                    )
                    return@process
                }
                // The share dialog's result supplies the encryption code, validity days and
                // channel type. The channel type comes back with saveFileShareLiveData to choose
                // the branch in initObserver.
                DialogUtils.showShareDialog(
                    baseActivity as AppCompatActivity
                ) {
                    showProgress()
                    mViewModel.saveFileShare(
                        hashMapOf(
                            "shareContent" to item.fileName.toString(),
                            "encryptCode" to it.encryptCode.toString(),
                            "shareDays" to it.shareDays,
                            "ids" to Lists.newArrayList(item).map { it.id }
                        ),
                        it.type
                    )
                }
            }
        }
    }

    /**
     * Sends the token and the item's identity fields with the new name; the result arrives through
     * renameSuccess.
     */
    fun rename(fileEntity: FileEntity, rename: String) {
        showProgress()
        mViewModel.rename(
            hashMapOf(
                "token" to GlobalSetting.getToken(),
                "id" to fileEntity.id,
                "parentId" to fileEntity.parentId,
                "fileType" to fileEntity.fileType,
                "isFolder" to fileEntity.isFolder,
                "rename" to rename
            )
        )
    }

    /**
     * Moves the given files to trash by id; moveToTrashLiveData then dismisses progress and
     * reloads.
     */
    fun delete(list: List<FileEntity>) {
        showProgress()
        mViewModel.moveToTrash(
            hashMapOf(
                "fileIds" to list.map {
                    it.id
                }
            )
        )
    }

    /**
     * Creates an Aria GET download task for the file URL built with
     * GetwaySignUtil.commonDurationDays. The file is saved to the entity's localFilePath, and the
     * entity's JSON is stored in the task's extend field.
     */
    fun download(it: FileEntity) {
        Aria.download(context)
            .load(it.getFileUrl(GetwaySignUtil.commonDurationDays, 0))
            .setFilePath(it.localFilePath, true)
            .setExtendField(it.toJson())
            .option(HttpOption().apply {
                setRequestType(RequestEnum.GET)
                addHeader("Content-Type", "text/plain")
            })
            .create()
    }

    /**
     * All WeChat share callbacks are empty, so share outcomes are not handled on this screen.
     */
    override fun onWeChatShareStart() {}
    override fun onWeChatShareSuccess(resp: SendMessageToWX.Resp?) {

    }

    override fun onWeChatShareError(resp: SendMessageToWX.Resp?) {

    }

    override fun onWeChatShareCancel(resp: SendMessageToWX.Resp?) {

    }

    override fun onWeChatShareAuthDenied(resp: SendMessageToWX.Resp?) {

    }

    override fun onWeChatShareSentFailed(resp: SendMessageToWX.Resp?) {

    }
}
