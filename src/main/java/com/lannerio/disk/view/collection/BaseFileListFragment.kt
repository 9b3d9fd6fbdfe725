/*
 * Base for file-list screens that share a single-to-multi select mode, with the check states kept
 * in the view model and keyed by adapter position. A tap or the select-all toggle changes those
 * states, and changeControlMenu then rebuilds the selection bar and bottom action menu from them.
 * Menu and detail-sheet actions become view-model calls (collect, cancel collect, move to trash,
 * rename, share) or Aria download tasks. The initObserver observers dismiss the progress dialog
 * and call the subclass's getDataList to reload. Subclasses must assign listAdapter and implement
 * getDataList, and initView must run before any selection method touches the views.
 */
package com.lannerio.disk.view.collection

import android.graphics.BitmapFactory
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.common.HttpOption
import com.arialyy.aria.core.common.RequestEnum
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.entity.FunctonMenuEntity
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.event.HiddenBottomBarEvent
import com.lannerio.clouddisk.ui.clouddisk.QrCodeFragment
import com.lannerio.clouddisk.ui.clouddisk.detail.ShowDetailVideoGsyActivity
import com.lannerio.clouddisk.ui.clouddisk.share.SelectDestinationFolderFragment
import com.lannerio.clouddisk.ui.common.image.ImageFileDownloadCoverLoader
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.clouddisk.utils.GetwaySignUtil
import com.lannerio.clouddisk.view.file.DocumentPreviewActivity
import com.lannerio.clouddisk.view.my.setting.BindingPhoneFragment
import com.lannerio.clouddisk.view.transfer.TransferTabFragment
import com.lannerio.disk.entity.FileTypeCollectEntity
import com.lannerio.disk.view.file.viewmodel.FileViewModel
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseLazyListFragment
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.ext.copy
import com.lannerio.framework.core.ext.isVisible
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.postDelay
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.toJson
import com.lannerio.framework.core.ext.visibility
import com.lannerio.framework.core.ext.keybord.hideKeyboard
import com.lannerio.framework.core.utils.IdsUtil
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.framework.core.utils.LogUtils
import com.lannerio.kernel.config.GlobalSetting
import com.lannerio.wechathelper.WeChatHelper
import com.lannerio.wechathelper.enums.Scene
import com.lannerio.wechathelper.listener.OnWeChatShareListener
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.tbs.reader.TbsFileInterfaceImpl
import net.mikaelzero.mojito.Mojito
import org.greenrobot.eventbus.EventBus

/**
 * Registers itself as the WeChat share listener passed to shareWebPage, and every callback below
 * is left empty.
 */
abstract class BaseFileListFragment : BaseLazyListFragment(), OnWeChatShareListener {
    /**
     * Filled from the "KEY_DATA" intent extra in initView and stays null when that extra is
     * absent.
     */
    var fileType: FileTypeCollectEntity? = null
    var tvSelectAll: TextView? = null
    var tvFinish: TextView? = null
    var tvSelectNum: TextView? = null
    var clTopControl: ConstraintLayout? = null
    var ivUpload: ImageView? = null
    var llMenu: LinearLayout? = null
    var recyclerViewMenu: RecyclerView? = null

    /**
     * Holds the state every method here shares: mCheckStates (position to checked), selectModel (1
     * single, 2 multi) and selectedNum, which is shown in the selection bar and ends multi-select
     * when it reaches 0.
     */
    @BindViewModel
    lateinit var mViewModel: FileViewModel

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        // The title bar is shown with empty text; the background colour matches the screen.
        ba.mHasTitle = true
        ba.mTitleLayoutBgColorRes = R.color.background_color
        ba.mTitleText = ""
    }

    override fun initView(view: View) {
        super.initView(view)
        fileType = intent.getParcelableExtra("KEY_DATA")
        tvSelectAll = view.findViewById(com.lannerio.clouddisk.release.R.id.tvSelectAll)
        tvFinish = view.findViewById(com.lannerio.clouddisk.release.R.id.tvFinish)
        tvSelectNum = view.findViewById(com.lannerio.clouddisk.release.R.id.tvSelectNum)
        clTopControl = view.findViewById(com.lannerio.clouddisk.release.R.id.clTopControl)
        ivUpload = view.findViewById(com.lannerio.clouddisk.release.R.id.ivUpload)
        llMenu = view.findViewById(com.lannerio.clouddisk.release.R.id.llMenu)
        recyclerViewMenu = view.findViewById(com.lannerio.clouddisk.release.R.id.recyclerViewMenu)
        // The toggle treats its own label as its state, so the label text must match the string
        // resources exactly. With 5 rows and the label "select all", positions 0 to 4 are set true
        // and the label becomes "cancel all"; a second tap clears every state.
        tvSelectAll?.onClick {
            if (TextUtils.equals(tvSelectAll?.text, getString(R.string.text_select_all))) {
                tvSelectAll?.text = getString(R.string.text_cancel_all)
                listAdapter?.data?.forEachIndexed { index, t ->
                    mViewModel.mCheckStates.put(index, true)
                }
            }else {
                tvSelectAll?.text = getString(R.string.text_select_all)
                mViewModel.mCheckStates.clear()
            }
            // The list is redrawn first, then the menu and labels are rebuilt from the updated
            // states.
            listAdapter?.notifyDataSetChanged()
            changeControlMenu()
            LogUtils.error("zz notifyDataSetChanged")
        }
        tvFinish?.onClick {
            backToSingleSelectModel()
        }
        // Menu entries are dispatched by comparing their titles with localized strings, so the
        // titles built in changeControlMenu must use exactly the same resources.
        recyclerViewMenu?.setAdapter(
            KotlinAdapter.Builder<FunctonMenuEntity>(R.layout.item_function_menu_layout2)
                .addBindView { viewHolder: BaseViewHolder, data: FunctonMenuEntity ->
                    viewHolder.getView<TextView>(com.fn.sdk.R.id.tvAppName).text = data.title
                    viewHolder.getView<ImageView>(R.id.tvAppImg).setImageResource(data.drawableResId)
                }.onItemClick { holder: BaseViewHolder, item: FunctonMenuEntity ->
                    val title = item.title
                    if (title == getString(R.string.text_download)) {
                        // With nothing checked, the tap is ignored and select mode stays open.
                        if (Lists.isEmpty(selectedData)) {
                            return@onItemClick
                        }
                        val mutableListOf = mutableListOf<FileEntity>()
                        // One checked folder aborts the whole batch before any task is queued, and
                        // the early return also skips backToSingleSelectModel, so the selection
                        // stays as it was.
                        listAdapter?.data?.forEachIndexed { index, fileEntity ->
                            if (mViewModel.mCheckStates.get(index, false)) {
                                if (fileEntity.isFolder == 1) {
                                    showToast(getString(R.string.text_folder_cannot_download))
                                    return@onItemClick
                                }
                                mutableListOf.add(fileEntity)
                            }
                        }
                        // start decides whether to jump to the transfer screen. Any file whose
                        // name matches an unfinished Aria task clears it, because that file waits
                        // for confirmation in a dialog. Example: three files where only the second
                        // clashes: the first and third are queued at once, a dialog opens for the
                        // second, and no navigation happens.
                        var start = true
                        mutableListOf.filter { it.isFolder == 0 }.forEach { file ->
                            val allNotCompleteTask = Aria.download(this).allNotCompleteTask;
                            val findAll = allNotCompleteTask?.filter {
                                TextUtils.equals(it.fileName, file.fileName)
                            }
                            if (Lists.isNotEmpty(findAll)) {
                                DialogUtils.showTipDialog(
                                    baseActivity as FragmentActivity,
                                    getString(R.string.text_tip),
                                    getString(R.string.text_same_file_is_downloading_tip, file.fileName?:""),
                                    {},
                                    mActionSure = {
                                    download(file)
                                    showToast(getString(R.string.text_download_queue_added))
                                })
                                start = false
                            } else {
                                download(file)
                            }
                        }
                        if (start) {
                            IntentBuilder.Builder()
                                .putExtra("KEY_TYPE", 1)
                                .startParentActivity(this, TransferTabFragment::class.java)
                        }
                        // The selection is cleared even while a same-name dialog is still open;
                        // its confirm action captured the file itself, so it still works
                        // afterwards.
                        backToSingleSelectModel()
                    } else if (title == getString(R.string.text_collection)) {
                        if (Lists.isEmpty(selectedData)) {
                            return@onItemClick
                        }
                        showProgress()
                        // The checked ids go out under the "ids" key, and fileCollectLiveData then
                        // dismisses the progress and reloads.
                        mViewModel.fileCollect(hashMapOf("ids" to selectedData.map {
                            it.id
                        }))
                        backToSingleSelectModel()
                    } else if (title == getString(R.string.text_cancel_collection)) {
                        if (Lists.isEmpty(selectedData)) {
                            return@onItemClick
                        }
                        showProgress()
                        mViewModel.fileCancelCollect(hashMapOf("ids" to selectedData.map {
                            it.id
                        }))
                        backToSingleSelectModel()
                    } else if (title == getString(R.string.text_delete)) {
                        // Nothing is removed until the user confirms; cancelling leaves the
                        // selection as it is.
                        DialogUtils.showDeleteFileTipDialog(
                            baseActivity as AppCompatActivity,
                            { },
                            {
                                // The selection is read before backToSingleSelectModel clears
                                // mCheckStates; in the other order, delete would receive an empty
                                // list.
                                val selectedData = selectedData
                                showProgress()
                                delete(selectedData)
                                backToSingleSelectModel()
                            })
                    } else if (title == getString(R.string.text_select_all)) {
                        listAdapter?.data?.forEachIndexed { index, t ->
                            mViewModel.mCheckStates.put(index, true)
                        }
                        listAdapter?.notifyDataSetChanged()
                        changeControlMenu()
                    } else if (title == getString(R.string.text_select_all)) {
                        listAdapter?.data?.forEachIndexed { index, t ->
                            mViewModel.mCheckStates.put(index, true)
                        }
                        listAdapter?.notifyDataSetChanged()
                        changeControlMenu()
                    } else if (title == getString(R.string.text_invert_selection)) {
                        // Flips each position, so states [true, false, false] become [false, true,
                        // true].
                        listAdapter?.data?.forEachIndexed { index, t ->
                            mViewModel.mCheckStates.put(index,!mViewModel.mCheckStates.get(index, false))
                        }
                        listAdapter?.notifyDataSetChanged()
                        changeControlMenu()
                    }
                }.create().apply {
                    // The adapter reference is stored before the first changeControlMenu call so
                    // setNewInstance has a target; that call fills the menu for the first time.
                    controlMenuAdapter = this
                    changeControlMenu()
                }
        )
    }

    var controlMenuAdapter: BaseQuickAdapter<FunctonMenuEntity, BaseViewHolder>? = null
    var listAdapter: BaseQuickAdapter<FileEntity, BaseViewHolder>? = null
    fun onSelectClick(
        position: Int, item: FileEntity,
    ) {
        // Taps only toggle selection in multi-select mode (selectModel 2); in any other mode this
        // does nothing.
        if (mViewModel.selectModel == 2) {
            mViewModel.mCheckStates.put(
                position,
                !mViewModel.mCheckStates.get(position, false)
            )
            listAdapter?.notifyDataSetChanged()
            changeControlMenu()
            // Unchecking the last item leaves select mode by itself.
            if (mViewModel.selectedNum == 0) {
                backToSingleSelectModel()
            }
        }
    }

    fun handleOpenFile(holder: BaseViewHolder, item: FileEntity) {
        // The access is recorded through the view model before the file opens, whatever its type.
        mViewModel.addAccessNum(item.id)
        when (item.fileType) {
            FileEntity.FILE_TYPE_IMAGE -> {
                // The viewer gets only the images in the current list, and its start index is
                // found by id within that filtered list. With adapter rows [doc, image A, image B]
                // and a tap on B, the urls are [A, B] and the index is 1, not adapter position 2.
                val filter = listAdapter?.data?.filter {
                    it.fileType == FileEntity.FILE_TYPE_IMAGE
                }
                val arrayList = Lists.listToArrayList(filter)
                arrayList.forEachIndexed { index, entity ->
                    if (TextUtils.equals(item.id, entity.id)) {
                        Mojito.start(baseActivity)
                            .urls(arrayList.map { it.getFileUrl() }).
                            position(index)
                            .setActivityCoverLoader(
                                ImageFileDownloadCoverLoader(
                                    arrayList
                                )
                            )
                            .views(holder.getView(com.lannerio.clouddisk.release.R.id.ivIcon)).start()
                        // Returns as soon as the viewer has started, so the rest of the loop does
                        // not run.
                        return
                    }
                }
            }
            FileEntity.FILE_TYPE_VIDEO -> {
                ShowDetailVideoGsyActivity.startActivity(this, item)
            }
            FileEntity.FILE_TYPE_AUDIO -> {
                // The audio dialog gets the playlist of all audio rows, with the start index found
                // by id in the same way as for images.
                val filter = listAdapter?.data?.filter {
                    it.fileType == FileEntity.FILE_TYPE_AUDIO
                }
                val arrayList = Lists.listToArrayList(filter)
                arrayList.forEachIndexed { index, entity ->
                    if (TextUtils.equals(item.id, entity.id)) {
                        DialogUtils.showAudioPlayerDialog(
                            baseActivity as AppCompatActivity,
                            arrayList,
                            index
                        )
                    }
                }
            }
            else -> {
                // Types without a dedicated viewer open in the document preview if the reader
                // supports the suffix; otherwise a tip dialog tells the user to download the file.
                if (TbsFileInterfaceImpl.canOpenFileExt(item.suffix)) {
                    DocumentPreviewActivity.start(requireActivity(), item)
                } else {
                    DialogUtils.showTipDialog(
                        baseActivity as FragmentActivity,
                        getString(R.string.text_tip),
                        getString(R.string.text_only_local_download_tip),
                    )
                }
            }
        }
    }

    fun showControlView(isShow: Boolean) {
        // Hiding the bar also drops every check state and redraws the rows.
        if (!isShow) {
            mViewModel.mCheckStates.clear()
            listAdapter?.notifyDataSetChanged()
        }
        clTopControl?.visibility(isShow)
        llMenu?.visibility(isShow)
        // The upload button and the selection bar are never visible at the same time.
        ivUpload?.visibility(!isShow)
        // The bottom bar and the selection bar are mutually exclusive. The event carries whether
        // the bottom bar shows, which is the negation of isShow.
        EventBus.getDefault().post(HiddenBottomBarEvent(!isShow))
    }

    /**
     * False when llMenu was not found in the layout.
     */
    val isControlViewShown: Boolean
        get() = llMenu?.isVisible() ?: false

    val selectedData: List<FileEntity>
        get() = listAdapter?.data?.filterIndexed { index, t ->
            mViewModel.mCheckStates.get(index, false)
        } ?: mutableListOf<FileEntity>()

    fun backToSingleSelectModel() {
        // States are cleared and the mode reset before the list is redrawn, so rows draw unchecked
        // in single mode.
        mViewModel.mCheckStates.clear()
        mViewModel.selectModel = 1
        EventBus.getDefault().post(HiddenBottomBarEvent(true))
        listAdapter?.notifyDataSetChanged()
        showControlView(false)
    }

    fun delete(list: List<FileEntity>) {
        showProgress()
        // Trash requests use the "fileIds" key, while collect requests use "ids";
        // moveToTrashLiveData then reloads the list.
        mViewModel.moveToTrash(hashMapOf("fileIds" to list.map {
            it.id
        }))
    }

    // Queues the file in Aria, storing the entity as JSON in the task's extend field
    fun download(it: FileEntity) {
        // The URL is signed for GetwaySignUtil.commonDurationDays, the file is saved at the
        // entity's localFilePath, and the whole entity goes as JSON into the task's extend field.
        val target = Aria.download(context)
            .load(it.getFileUrl(GetwaySignUtil.commonDurationDays, 0))
            .setFilePath(it.localFilePath, true)
            .setExtendField(it.toJson())
        // The task is created as a plain GET with a text/plain Content-Type header.
        val option = HttpOption()
        option.setRequestType(RequestEnum.GET)
        option.addHeader("Content-Type", "text/plain")
        target.option(option).create()
    }

    fun handleFileDetailOperation(
        type: String,
        item: FileEntity,
    ) {
        // The folder sheet passes these keys, the file sheet its entries' titles
        when (type) {
            "download", getString(R.string.text_download) -> {
                // A single-file download from a detail sheet skips the same-name check used for
                // batch downloads and always opens the transfer screen.
                download(item)
                IntentBuilder.Builder()
                    .putExtra("KEY_TYPE", 1)
                    .startParentActivity(this, TransferTabFragment::class.java)
            }
            "collect", getString(R.string.text_collection), getString(R.string.text_cancel_collection) -> {
                // One key handles both labels: collect == 1 means the file is already collected,
                // so it gets uncollected; any other value collects it.
                if (item.collect == 1) {
                    showProgress()
                    mViewModel.fileCancelCollect(hashMapOf("ids" to mutableListOf(item.id)))
                } else {
                    showProgress()
                    mViewModel.fileCollect(hashMapOf("ids" to mutableListOf(item.id)))
                }
            }
            "share", getString(R.string.text_share) -> {
                // Sharing needs a bound phone number, read from the stored user JSON; when it is
                // empty, a dialog offers to open phone binding instead.
                if (TextUtils.isEmpty(
                        Gson().fromJson<UserEntity>(
                            GlobalSetting.getUser(),
                            object : TypeToken<UserEntity>() {}.type
                        ).phone
                    )
                ) {
                    DialogUtils.showTipDialog(
                        baseActivity as FragmentActivity,
                        getString(R.string.text_tip),
                        getString(R.string.text_binding_phone_first),
                        { },
                        mActionSure = {
                        startParentActivity(BindingPhoneFragment::class.java)
                    })
                } else {
                    // The share dialog supplies the extract code, duration and share type; the
                    // type is sent as the second argument and comes back as the pair's second
                    // value in saveFileShareLiveData.
                    DialogUtils.showShareDialog(
                        baseActivity as AppCompatActivity
                    ) {
                        showProgress()
                        mViewModel.saveFileShare(
                            hashMapOf(
                                "shareContent" to item.fileName.toString(),
                                "encryptCode" to it.encryptCode.toString(),
                                "shareDays" to it.shareDays,
                                "ids" to Lists.newArrayList(item).map { file -> file.id }
                            ), it.type
                        )
                    }
                }
            }
            "move", getString(R.string.text_move) -> {
                // Opens the destination picker with this one file in a list and the mode argument
                // 1.
                SelectDestinationFolderFragment.startActivity(
                    this,
                    Lists.newArrayList(item),
                    1
                )
            }
            "rename", getString(R.string.text_rename) -> {
                // The dialog is prefilled with the name without its suffix, so the user cannot
                // change the extension.
                DialogUtils.showRenameDialog(
                    baseActivity,
                    item.fileNameWithoutSuffix, item
                ) { name ->
                    postDelay(200) {
                        hideKeyboard()
                    }
                    showProgress()
                    // The suffix is added back only for files that have one. Example: input
                    // "report" with suffix "pdf" sends "report.pdf"; a folder, or a file with an
                    // empty suffix, sends "report" unchanged.
                    if (TextUtils.isEmpty(item.suffix) || item.isFolder != 0) {
                        rename(item, name)
                    } else {
                        rename(item, "$name.${item.suffix}")
                    }
                    // Closing the selection bar also clears any check states left over.
                    showControlView(false)
                }
            }
            "delete", getString(R.string.text_delete) -> {
                DialogUtils.showDeleteFileTipDialog(
                    baseActivity as AppCompatActivity,
                    {},
                    {
                        showProgress()
                        delete(Lists.newArrayList(item))
                    })
            }
        }
    }

    fun rename(
        fileEntity: FileEntity,
        rename: String,
    ) {
        showProgress()
        // Sends the token, id, parentId, fileType, isFolder and the new full name; renameSuccess
        // then reloads the list.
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

    override fun initObserver() {
        super.initObserver()
        mViewModel.apply {
            // Each change result dismisses the progress and asks the subclass to reload, which
            // also drops positions that no longer exist.
            moveToTrashLiveData.observe(this@BaseFileListFragment) {
                dismissProgress()
                getDataList()
            }
            fileCollectLiveData.observe(this@BaseFileListFragment) {
                dismissProgress()
                getDataList()
            }
            fileCancelCollectLiveData.observe(this@BaseFileListFragment) {
                dismissProgress()
                getDataList()
            }
            renameSuccess.observe(this@BaseFileListFragment) {
                dismissProgress()
                getDataList()
            }
            // Editing a description only dismisses the progress; the list is not reloaded.
            editFileDescLiveData.observe(this@BaseFileListFragment) {
                dismissProgress()
            }
            saveFileShareLiveData.observe(this@BaseFileListFragment) {
                dismissProgress()
                // The pair's second value is the share type string passed to saveFileShare, and
                // the cast fails with an exception if it is not a String.
                val shareType = it.second as String
                val value = it.first
                value?.apply {
                    // The type is matched against localized labels: WeChat session or timeline
                    // shares the link as a web page; an encrypted link copies text that includes
                    // the extract code; a public link copies text without it; a QR code opens the
                    // QR screen.
                    if (shareType == getString(R.string.text_wechat_friends)) {
                        WeChatHelper.getInstance(requireContext()).shareWebPage(
                            BitmapFactory.decodeResource(requireContext().resources, R.mipmap.ic_logo),
                            Scene.Session,
                            this.link.toString(),
                            getString(com.qq.e.R.string.app_name),
                            getString(R.string.text_share_content_)+this.shareContent,
                            this@BaseFileListFragment
                        )
                    } else if (shareType == getString(R.string.text_wechat_moments)) {
                        WeChatHelper.getInstance(requireContext()).shareWebPage(
                            BitmapFactory.decodeResource(requireContext().resources, R.mipmap.ic_logo),
                            Scene.Timeline,
                            this.link.toString(),
                            getString(R.string.text_share_content_)+ this.shareContent,
                            getString(com.qq.e.R.string.app_name),
                            this@BaseFileListFragment
                        )
                    } else if (shareType == getString(R.string.text_encrypted_url)) {
                        (
                            """
                            ${getString(R.string.text_sloong_share_file_)}${this.shareContent}
                            ${getString(R.string.text_extract_code)}${this.shareCode}
                            ${getString(R.string.text_link_)}${this.link}
                        """.trimIndent()
                        ).copy()
                        showToast(getString(R.string.text_url_copy_success))
                    } else if (shareType == getString(R.string.text_public_url)) {
                        (
                            """
                            ${getString(R.string.text_sloong_share_file_)}${this.shareContent}
                            ${getString(R.string.text_link_)}${this.link}
                        """.trimIndent()
                        ).copy()
                        showToast(getString(R.string.text_url_copy_success))
                    } else if (shareType == getString(R.string.text_qrcode)) {
                        // The QR screen gets the raw link, which may be null.
                        QrCodeFragment.startActivity(
                            activity,
                            this.link
                        )
                    }
                }

            }
            fileDetailLiveData.observe(this@BaseFileListFragment) {
                dismissProgress()
                it?.apply {
                    // Folders get the folder sheet, which can also edit the description; other
                    // files get the file sheet with their full path.
                    if (this.isFolder == 1) {
                        DialogUtils.showFolderDetailDialog(
                            baseActivity as AppCompatActivity,
                            this, false,
                            { type, entity ->
                                handleFileDetailOperation(type, entity)
                            },
                            descAction = { desc, entity ->
                                showProgress()
                                mViewModel.editFileDesc(entity.id, desc.orEmpty())
                            }
                        )
                    } else {
                        // Path entries with a blank name are shown with the "my disk" label, and
                        // all entries are joined with "/". Example: names ["", "Docs", "a.pdf"]
                        // give the root label, then "/Docs/a.pdf".
                        val path = IdsUtil.toString(this.path?.map { fi ->
                            if (TextUtils.isEmpty(fi.fileName)) {
                                getString(R.string.text_my_disk)
                            } else {
                                fi.fileName
                            }
                        }, "/")
                        DialogUtils.showFileDetailDialog(
                            baseActivity as AppCompatActivity,
                            this,
                            path,
                            { type, entity ->
                                handleFileDetailOperation(type, entity)
                            }
                        )
                    }
                }

            }
        }
    }

    /**
     * Called after every successful collect, cancel-collect, rename or trash request to reload the
     * list.
     */
    abstract fun getDataList()


    val isContainsFolder: Boolean
        get() = listAdapter?.data?.withIndex()?.any {
            mViewModel.mCheckStates.get(it.index, false) && it.value.isFolder == 1
        } ?: false

    val isAllCollected: Boolean
        get() {
            // all() over an empty list is true, so with nothing checked, or no adapter, this
            // returns true. Checked rows with collect values [1, 0] give false.
            return listAdapter?.data?.withIndex()?.filter {
                mViewModel.mCheckStates.get(it.index, false)
            }?.all {
                it.value.collect == 1
            } ?: true
        }


    fun changeControlMenu() {
        // The count comes from the view model's selectedNum, not from selectedData.
        tvSelectNum?.text = getString(R.string.text_selected_x_file, mViewModel.selectedNum)
        val mutableListOf = mutableListOf<FunctonMenuEntity>()
        // This entry carries the cancel-collection title and checked icon, and is used only when
        // every checked row is already collected.
        val collect = FunctonMenuEntity(
            getString(R.string.text_cancel_collection),
            R.mipmap.ic_file_menu_collection_checked
        )
        val cancelCollect = FunctonMenuEntity(
            getString(R.string.text_collection),
            R.mipmap.ic_file_menu_collection
        )
        val download = FunctonMenuEntity(
            getString(R.string.text_download),
            R.mipmap.ic_file_menu_download
        )
        val delete = FunctonMenuEntity(getString(R.string.text_delete), R.mipmap.ic_file_menu_delete)
        // The menu always holds one collection entry and delete, plus download only when no folder
        // is checked, so it has two or three entries.
        if (this.isAllCollected) {
            mutableListOf.add(collect)
        } else {
            mutableListOf.add(cancelCollect)
        }
        if (!this.isContainsFolder) {
            mutableListOf.add(download)
        }
        mutableListOf.add(delete)
        controlMenuAdapter?.setNewInstance(mutableListOf)
        // The label compares sizes. An empty adapter gives 0 == 0 and shows "cancel all"; a null
        // adapter compares 0 with null and shows "select all".
        tvSelectAll?.setText(
            if ((selectedData.size) == (listAdapter?.data?.size))
                R.string.text_cancel_all
            else
                R.string.text_select_all
        )
    }


    /**
     * All share outcomes are ignored: each callback below is empty.
     */
    override fun onWeChatShareStart() {
    }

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
