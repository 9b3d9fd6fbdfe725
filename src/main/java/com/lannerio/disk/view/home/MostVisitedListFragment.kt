/*
 * Shows the user's most-visited files as one list of up to 100 entries, sorted by access count in
 * descending order. Each row shows a thumbnail chosen by file type. Tapping a row opens the file,
 * a long press removes its visit record, and the more button opens a detail dialog with download,
 * share, collect, rename and delete actions. Each action calls a FileViewModel request method, and
 * the results return through the LiveData observers set up in initObserver. Most of those
 * observers hide the progress indicator and call autoRefresh, which runs the refresh listener and
 * reloads the list through accessFileList into mAdapter.
 */
package com.lannerio.disk.view.home

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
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
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.entity.enumeration.SortFlagEnum
import com.lannerio.clouddisk.entity.enumeration.SortTypeEnum
import com.lannerio.clouddisk.ui.clouddisk.QrCodeFragment
import com.lannerio.clouddisk.ui.clouddisk.detail.ShowDetailVideoGsyActivity
import com.lannerio.clouddisk.ui.clouddisk.detail.ShowPdfViewActivity
import com.lannerio.clouddisk.ui.common.image.ImageFileDownloadCoverLoader
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.clouddisk.utils.GetwaySignUtil
import com.lannerio.clouddisk.view.my.setting.BindingPhoneFragment
import com.lannerio.clouddisk.view.transfer.TransferTabFragment
import com.lannerio.disk.event.JumpToDiskDirEvent
import com.lannerio.disk.event.RefreshVisitRecordEvent
import com.lannerio.disk.view.file.viewmodel.FileViewModel
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseLazyListFragment
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.entity.SelfGlideUrl
import com.lannerio.framework.core.ext.copy
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.postDelay
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.toJson
import com.lannerio.framework.core.ext.visible
import com.lannerio.framework.core.utils.IdsUtil
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.kernel.config.GlobalSetting
import com.lannerio.wechathelper.WeChatHelper
import com.lannerio.wechathelper.enums.Scene
import com.lannerio.wechathelper.listener.OnWeChatShareListener
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import net.mikaelzero.mojito.Mojito
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.util.Locale
import com.lannerio.clouddisk.R

/**
 * 我的最常访问
 */
class MostVisitedListFragment : BaseLazyListFragment(), OnWeChatShareListener {
    /**
     * Declared lateinit, so it must be assigned before initView or initObserver reads it; reading
     * it earlier throws UninitializedPropertyAccessException.
     */
    @BindViewModel
    lateinit var mViewModel: FileViewModel
    /**
     * Stays null until initView builds it, and every later use goes through a safe call, so
     * observers or open handlers that run before then do nothing to the list.
     */
    var mAdapter: BaseQuickAdapter<FileEntity, BaseViewHolder>? = null

    /**
     * Sets the content layout and turns on the title bar, with its text left empty.
     */
    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_most_visited_list_layout
        ba.mHasTitle = true
        ba.mTitleText = ""
    }

    /**
     * Wires the clear button, builds the row adapter, and attaches it to the refresh manager,
     * whose refresh listener is the only place that loads the list.
     */
    override fun initView(view: View) {
        super.initView(view)

        // cleanAccessRecord runs only when the user confirms; its result arrives in
        // cleanAccessRecordLiveData, which reloads the list.
        this.view!!.findViewById<TextView>(R.id.tvClear).onClick {
            DialogUtils.showTipDialog(baseActivity, getString(R.string.text_tip),
                getString(R.string.confirm_clear_browsing_history),
                mActionCancel = { },
                mActionSure = { mViewModel.cleanAccessRecord() }
            )
        }

        // The adapter binds each row, sends taps to type-specific openers, and turns a long press
        // into a confirmed removal of that one visit record.
        mAdapter =
            KotlinAdapter.Builder<FileEntity>(R.layout.item_file_list_layout)
                .addBindView { holder: BaseViewHolder, item: FileEntity ->
                    holder.setText(R.id.fileName, item.fileName)
                    // The subtitle joins size and visit count, so a 2 MB file visited 5 times
                    // reads as the size, a dot separator, then 5 followed by the localized "times
                    // browsed" text.
                    holder.setText(
                        com.lannerio.clouddisk.release.R.id.tvTime,
                        "${item.fileSize_2} · ${item.accessCount}${getString(R.string.text_x_times_browse)}"
                    )
                    val ivIcon = holder.getView<ImageView>(com.lannerio.clouddisk.release.R.id.ivIcon)
                    val ivVideoPlay = holder.getView<ImageView>(R.id.ivVideoPlay)
                    // Rows are recycled, so the play icon and the crop mode are reset on every
                    // bind. Otherwise a row that last showed a video, or a non-media file set to
                    // CENTER_INSIDE, would keep that state.
                    ivVideoPlay.gone()
                    ivIcon.scaleType = ImageView.ScaleType.CENTER_CROP
                    when (item.fileType) {
                        // thumbnail(0.1f) first shows the image at a tenth of its size while the
                        // full preview loads. The type icon fills in as both placeholder and error
                        // image.
                        FileEntity.FILE_TYPE_IMAGE -> Glide.with(ivIcon.context)
                            .load(SelfGlideUrl(item.getPreviewImageUrl(), item.previewUnique))
                            .thumbnail(0.1f)
                            .error(item.fileIcon)
                            .placeholder(item.fileIcon)
                            .into(ivIcon)
                        FileEntity.FILE_TYPE_VIDEO -> {
                            // The play icon is shown before loading starts, and the listener below
                            // hides it again if the preview fails, so only videos with a loaded
                            // preview show it.
                            ivVideoPlay.visible()
                            Glide.with(ivIcon.context)
                                .load(SelfGlideUrl(item.getPreviewUrl(), item.previewUnique))
                                .listener(object : RequestListener<Drawable> {
                                    override fun onLoadFailed(
                                        e: GlideException?,
                                        model: Any?,
                                        target: Target<Drawable>?,
                                        isFirstResource: Boolean
                                    ): Boolean {
                                        // 预览加载失败时隐藏播放图标
                                        ivVideoPlay.gone()
                                        // Returning false means the listener has not handled the
                                        // failure, so Glide still shows the error drawable, which
                                        // here is the file icon.
                                        return false
                                    }

                                    override fun onResourceReady(
                                        resource: Drawable?,
                                        model: Any?,
                                        target: Target<Drawable>?,
                                        dataSource: DataSource?,
                                        isFirstResource: Boolean
                                    ): Boolean {
                                        // Returning false lets Glide put the loaded preview into
                                        // the view as usual.
                                        return false
                                    }
                                })
                                .thumbnail(0.1f)
                                .error(item.fileIcon)
                                .placeholder(item.fileIcon)
                                .into(ivIcon)
                        }
                        else -> {
                            // Other types load their preview URL directly rather than through
                            // SelfGlideUrl, and are shown centered inside the view without
                            // cropping.
                            Glide.with(ivIcon.context)
                                .load(item.getPreviewUrl())
                                .thumbnail(0.1f)
                                .error(item.fileIcon)
                                .placeholder(item.fileIcon)
                                .into(ivIcon)
                            ivIcon.scaleType = ImageView.ScaleType.CENTER_INSIDE
                        }
                    }
                    // The progress indicator shown here is hidden by the fileDetailLiveData
                    // observer, which then opens the detail dialog for this item.
                    holder.getView<ImageView>(R.id.ivMore).onClick {
                        showProgress()
                        mViewModel.fileDetail(hashMapOf("id" to item.id))
                    }
                }
                .onItemClick { holder, item ->
                    if (item.isFolder == 1) {
                        // Tapping a folder does nothing on this screen.
                        return@onItemClick
                    }
                    when (item.fileType) {
                        FileEntity.FILE_TYPE_IMAGE, FileEntity.FILE_TYPE_VIDEO, FileEntity.FILE_TYPE_AUDIO -> {
                            // Media files go to handleOpenFile, which also counts the visit.
                            handleOpenFile(holder, item)
                        }
                        else -> if (!TextUtils.isEmpty(item.suffix)) {
                            // The suffix is lowercased with Locale.ROOT, so "PDF" and "pdf" both
                            // open the PDF viewer whatever the device language.
                            val lowerCase = item.suffix!!.toLowerCase(Locale.ROOT)
                            if (TextUtils.equals(lowerCase, "pdf")) {
                                ShowPdfViewActivity.start(baseActivity, item)
                            } else {
                                // Any other suffix can only be viewed after a local download, so
                                // the user just gets a tip.
                                DialogUtils.showTipDialog(
                                    baseActivity,
                                    getString(R.string.text_tip),
                                    getString(R.string.text_only_local_download_tip)
                                )
                            }
                        } else {
                            // A file with no suffix gets the same download-only tip.
                            DialogUtils.showTipDialog(
                                baseActivity,
                                getString(R.string.text_tip),
                                getString(R.string.text_only_local_download_tip)
                            )
                        }
                    }
                }
                .onItemLongClick { _, item ->
                    DialogUtils.showTipDialog(
                        baseActivity,
                        getString(R.string.text_tip),
                        getString(R.string.sure_delete_this_viewed_record),
                        mActionCancel = {
                        },
                        mActionSure = {
                            mViewModel.removeAccessRecord(item.id)
                        })
                }
                .create()


        // The refresh manager owns the list's loading state, and accessFileListLiveData ends each
        // refresh by calling its finish().
        mSuperRefreshManager?.setAdapter(mAdapter)
        // Left empty because the whole list comes from one request, so entries past the first 100
        // are never fetched.
        mSuperRefreshManager?.setOnLoadMoreListener { _ ->
            // 列表一次加载，不做加载更多
        }
        // Each refresh asks for page 1 with 100 items, sorted by visit count in descending order.
        // The same map is rebuilt in the remove and clear observers below.
        mSuperRefreshManager?.setOnRefreshListener {
            mViewModel.accessFileList(
                hashMapOf(
                    "sortFlag" to SortFlagEnum.COUNT,
                    "sortType" to SortTypeEnum.DESC,
                    "pageNum" to 1,
                    "pageSize" to 100
                )
            )
        }
        mSuperRefreshManager?.setEnableRefresh(true)
        // Starts the first load as soon as the view is set up, through the refresh listener above.
        mSuperRefreshManager?.autoRefresh()
    }

    /**
     * When a JumpToDiskDirEvent is delivered, this screen closes itself.
     */
    @Subscribe
    fun onMessageEvent(e: JumpToDiskDirEvent) {
        // Closes this screen when the event arrives.
        finish()
    }

    /**
     * Connects every view-model result to the list. Most handlers dismiss progress and reload, and
     * some also broadcast or open dialogs.
     */
    override fun initObserver() {
        super.initObserver()
        // After one record is removed, the list is fetched again, and the value returned by the
        // removal is broadcast in a RefreshVisitRecordEvent.
        mViewModel.removeAccessRecordLiveData.observe(this) { integer ->
            mViewModel.accessFileList(
                hashMapOf(
                    "sortFlag" to SortFlagEnum.COUNT,
                    "sortType" to SortTypeEnum.DESC,
                    "pageNum" to 1,
                    "pageSize" to 100
                )
            )
            EventBus.getDefault().post(RefreshVisitRecordEvent(integer))
        }

        mViewModel.cleanAccessRecordLiveData.observe(this) {
            // Clearing all records reloads the list the same way, which should come back empty.
            mViewModel.accessFileList(
                hashMapOf(
                    "sortFlag" to SortFlagEnum.COUNT,
                    "sortType" to SortTypeEnum.DESC,
                    "pageNum" to 1,
                    "pageSize" to 100
                )
            )
            // Unlike removal, this broadcast carries a fixed argument of 2 instead of a value from
            // the view model.
            EventBus.getDefault().post(RefreshVisitRecordEvent(2))
        }

        mViewModel.accessFileListLiveData.observe(this) {
            // Stops the refresh animation first, then replaces the adapter data. A null result is
            // passed on as a null list.
            mSuperRefreshManager?.finish()
            // Replaces the whole list with the new result, or with null if the result is null.
            mAdapter?.setNewInstance(it?.toMutableList())
        }

        mViewModel.fileDetailLiveData.observe(this) {
            dismissProgress()
            // If the detail comes back null, only the progress indicator is dismissed and no
            // dialog opens.
            if (it != null) {
                DialogUtils.showFileDetailDialog(baseActivity, it,
                    IdsUtil.toString(it.path?.map {
                        if (TextUtils.isEmpty(it.fileName)) {
                            getString(R.string.text_my_disk)
                        } else {
                            it.fileName
                        }
                    }, "/"),
                    action = { type, item -> handleFileDetailOperation(type, item) }

                )
            }
        }

        // Moving to trash, collecting, uncollecting and renaming all end the same way: progress is
        // hidden and the list reloads through autoRefresh.
        mViewModel.moveToTrashLiveData.observe(this) {
            dismissProgress()
            mSuperRefreshManager?.autoRefresh()
        }

        mViewModel.fileCollectLiveData.observe(this) {
            dismissProgress()
            mSuperRefreshManager?.autoRefresh()
        }

        mViewModel.fileCancelCollectLiveData.observe(this) {
            dismissProgress()
            mSuperRefreshManager?.autoRefresh()
        }

        mViewModel.renameSuccess.observe(this) {
            dismissProgress()
            mSuperRefreshManager?.autoRefresh()
        }

        mViewModel.saveFileShareLiveData.observe(this) {
            dismissProgress()
            // The result is a pair: the share record first, and second the title of the share
            // option picked, which the branches below match against localized strings.
            val title = it.second
            val shareEntity = it.first
            // With no share record there is nothing to share or copy, so the handler stops after
            // hiding progress.
            if (shareEntity == null) return@observe

            if (title == getString(R.string.text_wechat_friends)) {
                //好友
                val thumb = NBSBitmapFactoryInstrumentation.decodeResource(
                    requireContext().resources,
                    R.mipmap.ic_logo
                )
                // Friend shares use the Session scene, with the app logo decoded as the thumbnail
                // and this fragment as the share listener.
                WeChatHelper.getInstance(requireContext()).shareWebPage(
                    thumb,
                    Scene.Session,
                    shareEntity.link.toString(),
                    getString(com.qq.e.R.string.app_name),
                    getString(R.string.text_share_content_) + shareEntity.shareContent, this
                )
            } else if (title == getString(R.string.text_wechat_moments)) {
                //朋友圈
                val thumb = NBSBitmapFactoryInstrumentation.decodeResource(
                    requireContext().resources,
                    R.mipmap.ic_logo
                )
                // Moments shares use the Timeline scene and pass the share text and the app name
                // in the opposite order to the friend branch above.
                WeChatHelper.getInstance(requireContext()).shareWebPage(
                    thumb,
                    Scene.Timeline,
                    shareEntity.link.toString(),
                    getString(R.string.text_share_content_) + shareEntity.shareContent,
                    getString(com.qq.e.R.string.app_name), this
                )
            } else if (title == getString(R.string.text_encrypted_url)) {
                """
                            ${getString(R.string.text_sloong_share_file_)}${shareEntity.shareContent}
                            ${getString(R.string.text_extract_code)}${shareEntity.shareCode}
                            ${getString(R.string.text_link_)}${shareEntity.link}
                        """.trimIndent().copy()
                // The trimmed text above, holding the share content, extract code and link, is
                // passed to copy() before this toast. The public-link branch below does the same
                // without the code.
                getString(R.string.text_url_copy_success).showToast()
            } else if (title == getString(R.string.text_public_url)) {
                """
                            ${getString(R.string.text_sloong_share_file_)}${shareEntity.shareContent}
                            ${getString(R.string.text_link_)}${shareEntity.link}
                        """.trimIndent().copy()
                getString(R.string.text_url_copy_success).showToast()
            } else if (title == getString(R.string.text_qrcode)) {
                // The QR code option opens a screen built from the share link alone.
                QrCodeFragment.startActivity(activity, shareEntity.link)
            }
        }
    }

    /**
     * Counts the visit first, then opens the file by type. Image and audio taps open a list built
     * from the adapter's current data.
     */
    fun handleOpenFile(holder: BaseViewHolder, item: FileEntity) {
        mViewModel.addAccessNum(item.id)
        when (item.fileType) {
            FileEntity.FILE_TYPE_IMAGE -> {
                // Only image rows go into the gallery, in list order. For example, with rows image
                // A, video B, image C, tapping C opens a two-image viewer at position 1.
                val galleryFile = mAdapter?.data?.filter {
                    it.fileType == FileEntity.FILE_TYPE_IMAGE
                }
                val currentFile = Lists.listToArrayList(galleryFile)
                for ((index, fileEntity) in currentFile.withIndex()) {
                    if (TextUtils.equals(item.id, fileEntity.id)) {
                        Mojito.start(baseActivity)
                            .urls(currentFile.map { it.getFileUrl() })
                            .position(index)
                            .setActivityCoverLoader(
                                ImageFileDownloadCoverLoader(
                                    currentFile
                                )
                            )
                            .views(holder.getView<ImageView>(com.lannerio.clouddisk.release.R.id.ivIcon))
                            .start()
                    }
                }
            }

            FileEntity.FILE_TYPE_VIDEO -> {
                // Videos open in the player screen with just this item.
                ShowDetailVideoGsyActivity.startActivity(this, item)
            }
            FileEntity.FILE_TYPE_AUDIO -> {
                // Audio works like images. The player dialog gets every audio row and the index of
                // the tapped one, so playback can move between the tracks on this list.
                val galleryFile = mAdapter?.data?.filter {
                    it.fileType == FileEntity.FILE_TYPE_AUDIO
                }
                val currentFile = Lists.listToArrayList(galleryFile)
                for ((index, fileEntity) in currentFile.withIndex()) {
                    if (TextUtils.equals(item.id, fileEntity.id)) {
                        DialogUtils.showAudioPlayerDialog(
                            baseActivity,
                            currentFile,
                            index
                        )
                    }
                }
            }
        }
    }

    /**
     * Runs the action string that the detail dialog returns. A string not listed here is ignored.
     */
    fun handleFileDetailOperation(type: String, item: FileEntity) {
        when (type) {
            "download" -> {
                //下载
                download(item)
                // After queuing the download, opens the transfer screen with KEY_TYPE set to 1.
                IntentBuilder.Builder()
                    .putExtra("KEY_TYPE", 1)
                    .startParentActivity(
                        this,
                        TransferTabFragment::class.java
                    )
            }
            "share" -> {
                //分享
                val userEntity =
                    Gson().fromJson<UserEntity>(
                        GlobalSetting.user,
                        object : TypeToken<UserEntity>() {}.type
                    )
                // The current user is read from the JSON stored in GlobalSetting. Sharing is
                // offered only when that user has a phone number; otherwise the user is asked to
                // bind one first.
                if (TextUtils.isEmpty(userEntity.phone)) {
                    //没有绑定
                    DialogUtils.showTipDialog(
                        baseActivity,
                        getString(R.string.text_tip),
                        getString(R.string.text_binding_phone_first),
                        mActionCancel = { },
                        mActionSure = {
                            startParentActivity(BindingPhoneFragment::class.java)
                        }
                    )
                } else {
                    // The share dialog returns the extract code, validity days and chosen type.
                    // The type is passed separately from the request body.
                    DialogUtils.showShareDialog(baseActivity) {
                        showProgress()
                        // The request body always carries a list of ids, here holding only this
                        // item's id.
                        val newArrayList = Lists.newArrayList(item)
                        val ids = newArrayList.map { it.id }
                        mViewModel.saveFileShare(
                            hashMapOf(
                                "shareContent" to item.fileName.toString(),
                                "encryptCode" to it.encryptCode.toString(),
                                "shareDays" to it.shareDays,
                                "ids" to ids,
                            ),
                            type = it.type
                        )
                    }
                }
            }
            "collect" -> {
                //收藏
                if (item.collect == 1) {
                    // The item's collect flag decides the direction: 1 means uncollect, and any
                    // other value collects it. Both send a one-element id list.
                    showProgress()
                    mViewModel.fileCancelCollect(hashMapOf("ids" to mutableListOf(item.id)))
                } else {
                    showProgress()
                    mViewModel.fileCollect(hashMapOf("ids" to mutableListOf(item.id)))
                }
            }
            "rename" -> {
                //重命名
                DialogUtils.showRenameDialog(
                    baseActivity,
                    item.fileNameWithoutSuffix,
                    item
                ) { text ->
                    // 延迟200ms去刷新
                    this.postDelay(200L) {
                        //加载
                        mSuperRefreshManager?.autoRefresh()
                    }
                    // The 200 ms delayed reload is scheduled before the rename request is sent,
                    // and renameSuccess triggers another reload when the request finishes.
                    showProgress()
                    // Folders and files without a suffix take the typed text as is. Files get
                    // their suffix added back, so typing "report" for a pdf sends "report.pdf".
                    if (TextUtils.isEmpty(item.suffix) || item.isFolder != 0) { //判断是否是文件夹，否则传入需要加后缀
                        rename(item, text!!)
                    } else {
                        rename(item, text + "." + item.suffix)
                    }

                }
            }
            "delete" -> {
                //删除
                DialogUtils.showDeleteFileTipDialog(
                    baseActivity,
                    mActionCancel = { },
                    mActionSure = {
                        delete(listOf(item))
                    })
            }
        }
    }

    /**
     * Sends the session token with the item's id, parent, type and folder flag, plus the full new
     * name. The result arrives in renameSuccess.
     */
    fun rename(fileEntity: FileEntity, rename: String) {
        showProgress()
        mViewModel.rename(
            hashMapOf(
                "token" to GlobalSetting.token,
                "id" to fileEntity.id,
                "parentId" to fileEntity.parentId,
                "fileType" to fileEntity.fileType,
                "isFolder" to fileEntity.isFolder,
                "rename" to rename
            )
        )
    }

    /**
     * Sends the ids of all given items in one move-to-trash request. moveToTrashLiveData then
     * reloads the list.
     */
    fun delete(list: List<FileEntity>) {
        showProgress()
        val ids = list.map { it.id }
        mViewModel.moveToTrash(hashMapOf("fileIds" to ids))
    }

    /**
     * Queues a download task with Aria. The URL comes from getFileUrl with the common duration and
     * 0, and the entity is attached to the task as JSON.
     */
    fun download(it: FileEntity) {
        Aria.download(context)
            .load(it.getFileUrl(GetwaySignUtil.commonDurationDays, 0))
            .setFilePath(it.localFilePath, true)
            .setExtendField(it.toJson())
            .option(HttpOption().apply {
                // Uses a plain GET request with a text/plain Content-Type header.
                setRequestType(RequestEnum.GET)
                addHeader("Content-Type", "text/plain")
            })
            .create()
    }

    /**
     * Does nothing, because loading starts from autoRefresh in initView.
     */
    override fun lazyLoad() {

    }

    /**
     * This and the other WeChat share callbacks are empty, so the outcome of a share does not
     * change this screen.
     */
    override fun onWeChatShareSuccess(resp: SendMessageToWX.Resp) {

    }

    override fun onWeChatShareAuthDenied(resp: SendMessageToWX.Resp) {

    }

    override fun onWeChatShareSentFailed(resp: SendMessageToWX.Resp) {

    }

    override fun onWeChatShareCancel(resp: SendMessageToWX.Resp) {

    }

    override fun onWeChatShareError(resp: SendMessageToWX.Resp) {

    }

    override fun onWeChatShareStart() {

    }


}
