/*
 * Lists the user's collected files in pages and lets the user open collected folders, select rows
 * and run actions on the selection. getData chooses between the paged collection list (when
 * searchParentId is empty or "0") and a folder listing; view-model LiveData observers then fill
 * listAdapter and end the refresh. Selection lives in mViewModel.mCheckStates, keyed by adapter
 * position, so each data reload clears it. onSelectClick toggles one position, redraws the list,
 * shows or hides the control bar and rebuilds the action menu. Folder navigation records each
 * child id's parent id, and the back arrow and back key walk up that chain.
 */
package com.lannerio.clouddisk.view.clouddisk

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.graphics.BitmapFactory
import android.os.Environment
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.common.HttpOption
import com.arialyy.aria.core.common.RequestEnum
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.config.AppConfig
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.entity.FunctonMenuEntity
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.clouddisk.view.clouddisk.detail.ShowDetailVideoActivity
import com.lannerio.clouddisk.view.clouddisk.share.SelectDestinationFolderFragment
import com.lannerio.clouddisk.view.common.image.ImageDownloadCoverLoader
import com.lannerio.clouddisk.view.my.setting.BindingPhoneFragment
import com.lannerio.clouddisk.viewmodel.DiskViewModel
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseLazyListFragment
import com.lannerio.framework.core.ext.color
import com.lannerio.framework.core.ext.copy
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.ext.getClipboardManager
import com.lannerio.framework.core.ext.getTimeFormatStringYMDHM
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.toDateString
import com.lannerio.framework.core.ext.toJson
import com.lannerio.framework.core.ext.visible
import com.lannerio.framework.core.ext.urlEncode
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.framework.core.utils.LogUtils
import com.lannerio.kernel.config.GlobalSetting
import com.lannerio.wechathelper.WeChatHelper
import com.lannerio.wechathelper.enums.Scene
import com.lannerio.wechathelper.listener.OnWeChatShareListener
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX

import java.io.File

import net.mikaelzero.mojito.Mojito

/**
 * The fragment passes itself to WeChatHelper.shareWebPage as the share listener, and its share
 * callbacks at the end of the class do nothing.
 */
class CloudDiskCollectionFragment : BaseLazyListFragment(), OnWeChatShareListener {

    @BindViewModel
    lateinit var mViewModel: DiskViewModel
    /**
     * Built in initView; every read goes through ?. so calls made before initView do nothing.
     */
    var listAdapter: BaseQuickAdapter<FileEntity, BaseViewHolder>? = null
    /**
     * Starts with a single recovery entry and is replaced by changeControlMenu whenever the
     * selection changes.
     */
    var controlMenuAdapter: BaseQuickAdapter<FunctonMenuEntity, BaseViewHolder>? = null

    override fun onInitAttribute(ba: BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_cloud_disk_collection_layout
        ba.mHasTitle = false
    }
    override fun initView(view: View) {
        super.initView(view)

        findViewById<View>(mBaseAttribute.mTitleLayoutId)?.visible()

        // Rows are bound by handleBind, and taps go to onItemClicked, which toggles selection
        // instead of opening while the control bar is visible.
        listAdapter = KotlinAdapter.Builder<FileEntity>(R.layout.item_disk_list_layout)
            .addBindView { holder, item ->
                handleBind(holder, item, 1)
            }
            .onItemClick { holder, item ->
                onItemClicked(holder, item)
            }
            .create()

        mSuperRefreshManager?.setLayoutManager(LinearLayoutManager(requireContext()))
        mSuperRefreshManager?.setAdapter(listAdapter)
        mSuperRefreshManager?.setEnableRefresh(true)
        //设置下拉刷新回调
        mSuperRefreshManager?.setOnRefreshListener {
            // Resetting to page 1 makes the collectList observer replace the list instead of
            // appending to it.
            currentPage = 1
            getData()
        }
        //设置上拉加载更多回调
        mSuperRefreshManager?.setOnLoadMoreListener {
            // Inside a folder getData ignores currentPage and reloads the whole folder, so paging
            // only matters at the collection root.
            currentPage = currentPage.plus(1)
            getData()
        }
        //自动刷新
        mSuperRefreshManager?.autoRefresh()

        // The toggle decides its state from the button's current label, so onSelectClick and
        // tvFinish must keep that label in sync with mCheckStates.
        view.findViewById<TextView>(R.id.tvSelectAll).onClick {
            if (TextUtils.equals(
                    view.findViewById<TextView>(R.id.tvSelectAll).text,
                    getString(R.string.text_select_all)
                )
            ) {
                view.findViewById<TextView>(R.id.tvSelectAll)
                    .setText(getString(R.string.text_cancel_all))
                // Marks only the positions currently loaded; a later page load clears mCheckStates
                // anyway.
                listAdapter?.data?.forEachIndexed { index, fileEntity ->
                    mViewModel.mCheckStates.put(index, true)
                }
            } else {
                view.findViewById<TextView>(R.id.tvSelectAll)
                    .setText(getString(R.string.text_select_all))
                mViewModel.mCheckStates.clear()
            }
            listAdapter?.notifyDataSetChanged()
            // Rebuilds the menu for the new selection but leaves the control bar's visibility
            // unchanged.
            changeControlMenu()
            LogUtils.error("zz notifyDataSetChanged")
        }

        view.findViewById<View>(R.id.ivBack).onClick {
            // An empty searchParentId is not equal to "0", so it goes through onDiskBack, which
            // falls back to "0" unless naviParentIdMap has an entry for it.
            if (TextUtils.equals(mViewModel.searchParentId, "0")) {
                finish()
            } else {
                onDiskBack()
            }
        }

        // Leaves selection mode: resets the label, drops every check and hides the control bar.
        view.findViewById<TextView>(R.id.tvFinish).onClick {
            view.findViewById<TextView>(R.id.tvSelectAll).text =
                getString(R.string.text_select_all)
            mViewModel.mCheckStates.clear()
            listAdapter?.notifyDataSetChanged()
            hiddenControlView()
        }

        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerViewMenu)
        // Menu taps are matched on the entry's localized title, so each title here must be the
        // same string that changeControlMenu puts into the menu. The initial recovery entry
        // matches no branch.
        controlMenuAdapter = KotlinAdapter.Builder<FunctonMenuEntity>(R.layout.item_function_menu_layout2)
            .addBindView { holder, item ->
                holder.getView<TextView>(R.id.tvAppName).text = item.title
                holder.getView<ImageView>(R.id.tvAppImg).setImageResource(item.drawableResId)
            }
            .onItemClick { holder, item ->
                when(item.title) {
                    getString(R.string.text_download) -> {
                        // Becomes false as soon as any selected file triggers the
                        // duplicate-download prompt, which suppresses the jump to the transfer
                        // list.
                        var shouldPub = true
                        val arrayList = arrayListOf<FileEntity>()
                        // A single selected folder aborts the whole action with a toast before any
                        // file is queued.
                        listAdapter?.data?.forEachIndexed { index, entity ->
                            if (mViewModel.mCheckStates.get(index,false)) {
                                if (entity.isFolder == 1) {
                                    showToast(getString(R.string.text_folder_cannot_download))
                                    return@onItemClick
                                } else {
                                    arrayList.add(entity)
                                }
                            }
                        }
                        // For each file, Aria's unfinished tasks are searched by file name.
                        // Example: with a.txt and b.txt selected and a.txt still downloading,
                        // a.txt waits for the dialog, b.txt is queued at once, and no transfer
                        // list is opened.
                        arrayList.filter { it.isFolder == 0 }.forEach { entity ->
                            val tasks = Aria.download(this).allNotCompleteTask
                            val list = tasks?.filter { it.fileName == entity.fileName }
                            if (Lists.isNotEmpty(list)) {
                                // The duplicate is queued only if the user confirms; cancelling
                                // queues nothing.
                                DialogUtils.showTipDialog(
                                    baseActivity as FragmentActivity,
                                    getString(R.string.text_tip),
                                    getString(R.string.text_same_file_is_downloading_tip, entity.fileName?:""),
                                    mActionCancel = {
                                    },
                                    mActionSure = {
                                        download(entity)
                                        showToast(getString(R.string.text_download_queue_added))
                                    }
                                )
                                shouldPub = false
                            } else {
                                download(entity)
                            }
                        }
                        // This jump to the transfer list happens only when no duplicate prompt was
                        // shown.
                        if (shouldPub) {
                            IntentBuilder.Builder()
                                .putExtra("KEY_TYPE", 2)
                                .startParentActivity(this, TransferListTabFragment::class.java)
                        }
                    }
                    getString(R.string.text_collection) -> {
                        // With nothing selected this returns without showing progress; otherwise
                        // fileCollectLiveData later dismisses the progress and reloads page 1.
                        if (Lists.isEmpty(getSelectedData())) {
                            return@onItemClick
                        }
                        showProgress()
                        // The request sends only the ids, in adapter order.
                        val arrayList = getSelectedData().map { it.id }
                        mViewModel.fileCollect(hashMapOf("ids" to arrayList))
                    }
                    getString(R.string.text_cancel_collection) -> {
                        // Same flow as collecting: the ids go to fileCancelCollect, and its
                        // observer reloads page 1.
                        if (Lists.isEmpty(getSelectedData())) {
                            return@onItemClick
                        }
                        showProgress()
                        val arrayList = getSelectedData().map{ it.id }
                        mViewModel.fileCancelCollect(hashMapOf("ids" to arrayList))
                    }
                    getString(R.string.text_share) -> {
                        //先查询用户是否绑定了手机号
                        val userStr = GlobalSetting.getUser()
                        // The stored user JSON is parsed on each tap; sharing requires a non-empty
                        // phone, otherwise the dialog offers to open BindingPhoneFragment.
                        val userEntity: UserEntity = Gson().fromJson(userStr, object :
                            TypeToken<UserEntity>() {}.type)
                        if (TextUtils.isEmpty(userEntity.phone)) {
                            DialogUtils.showTipDialog(
                                baseActivity as FragmentActivity,
                                getString(R.string.text_tip),
                                getString(R.string.text_binding_phone_first),
                                mActionCancel = {
                                },
                                mActionSure = {
                                    startParentActivity(BindingPhoneFragment::class.java)
                                }
                            )
                            return@onItemClick
                        }
                        // The dialog's entity supplies the code, the number of days and the
                        // channel type. The type is passed to saveFileShare and comes back as the
                        // second element of saveFileShareLiveData to choose how the link is
                        // delivered.
                        DialogUtils.showShareDialog(baseActivity as AppCompatActivity) { entity ->
                            showProgress()
                            // first() below needs at least one selected item.
                            val arrayList = getSelectedData()
                            mViewModel.saveFileShare(hashMapOf(
                                "shareContent" to arrayList.first().fileName + if (arrayList.size > 1) getString(R.string.text_etc_) else "",
                                "encryptCode" to entity.encryptCode.toString(),
                                "shareDays" to entity.shareDays,
                                "ids" to arrayList.map { it.id }
                            ), entity.type)
                        }


                    }
                    getString(R.string.text_recycle_bin) -> {
                        // Deletion runs only on confirm. The bar is hidden at once, and
                        // deleteAllSuccess later clears the checks and reloads page 1.
                        DialogUtils.showDeleteFileTipDialog(baseActivity as AppCompatActivity, {

                        }, {
                            val selectedData = getSelectedData()
                            showProgress()
                            delete(selectedData)
                            hiddenControlView()
                        })
                    }
                    // Move and copy open the same destination picker; move passes an extra
                    // argument of 1, and copy calls without it.
                    getString(R.string.text_move) -> {
                        val selectedData = getSelectedData()
                        val arrayListOf = Lists.listToArrayList(selectedData)
                        SelectDestinationFolderFragment.startActivity(this, arrayListOf, 1)
                        hiddenControlView()
                    }
                    getString(R.string.text_copy) -> {
                        val selectedData = getSelectedData()
                        val arrayListOf = Lists.listToArrayList(selectedData)
                        SelectDestinationFolderFragment.startActivity(this, arrayListOf)
                        hiddenControlView()
                    }
                    getString(R.string.text_copy_cid) -> {
                        // Copies only the first selected item's CID; changeControlMenu offers this
                        // entry only when exactly one item is selected.
                        val clip = ClipData.newPlainText(null, getSelectedData().getOrNull(0)?.fileCid?.toString())
                        activity?.let {
                            val cmb: ClipboardManager? = it.getClipboardManager()
                            cmb?.setPrimaryClip(clip)
                        }
                        showToast(R.string.text_copy_success)
                        hiddenControlView()
                    }
                }
            }
            .create()
        //刷新列表
        controlMenuAdapter?.setNewInstance(mutableListOf(
            FunctonMenuEntity(getString(R.string.text_recovery), R.mipmap.ic_recycler_bin_recovery)
        ))
        recyclerView?.adapter = controlMenuAdapter
    }

    /**
     * Collects the checked entities in adapter order. A checked position outside the current data
     * is never returned.
     */
    private fun getSelectedData(): MutableList<FileEntity> {
        val selectedData = mutableListOf<FileEntity>()
        listAdapter?.data?.forEachIndexed { index, entity ->
            if (mViewModel.mCheckStates.get(index, false)) {
                selectedData.add(entity)
            }
        }
        return selectedData
    }

    override fun initObserver() {
        super.initObserver()
        // Page 1 replaces the list and toggles the empty view; later pages are appended, with a
        // toast when a page comes back empty.
        mViewModel.collectListLiveData.observe(this) {
            if (currentPage == 1) {
                listAdapter?.setNewInstance(it?.toMutableList())
                mSuperRefreshManager?.setEmptyVisibility(Lists.isEmpty(it))
            } else {
                listAdapter?.addData(it!!)
                if (Lists.isEmpty(it)) {
                    showToast(getString(R.string.text_data_is_empty))
                }
            }
            // Checks are keyed by position, so they are cleared after every load to keep them from
            // pointing at different rows.
            mViewModel.mCheckStates.clear()
            listAdapter?.notifyDataSetChanged()
            // Load more stays enabled only when a page is full. Example: with pageSize 20, a
            // 20-item page allows another request, and a 7-item page ends paging.
            mSuperRefreshManager?.setEnableLoadMore(Lists.isNotEmpty(it) && it.size == 20)
            mSuperRefreshManager?.finish()
        }

        // Folder rows replace the list first; getFileList then requests the same parent's files,
        // which fileListLiveData appends after the folders.
        mViewModel.folderListLiveData.observe(this) {
            dismissProgress()
            listAdapter?.setNewInstance(it?.toMutableList())
            getFileList()
            // Folder contents are not paged, so load more is turned off.
            mSuperRefreshManager?.setEnableLoadMore(false)
            mSuperRefreshManager?.finish()
        }
        // The empty toast checks the combined folder-plus-file list, so it appears only when the
        // folder has neither.
        mViewModel.fileListLiveData.observe(this) {
            mViewModel.mCheckStates.clear()
            listAdapter?.notifyDataSetChanged()
            listAdapter?.addData(it!!)
            if (Lists.isEmpty(listAdapter?.data)) {
                showToast(getString(R.string.text_data_is_empty))
            }
        }
        // Reloads from page 1 so the renamed entry shows its new name.
        mViewModel.renameSuccess.observe(this) {
            dismissProgress()
            currentPage = 1
            getData()
        }
        mViewModel.deleteAllSuccess.observe(this) {
            dismissProgress()
            showToast(getString(R.string.text_delete_success_tip))
            mViewModel.mCheckStates.clear()
            currentPage = 1
            getData()
        }
        // The pair carries (share entity, channel text); a null entity only dismisses the
        // progress.
        mViewModel.saveFileShareLiveData.observe(this) {
            dismissProgress()
            val shareTypeText = it.second
            val shareEntity = it.first

            if (shareEntity != null) {
                // The session share passes the app name as the title and the content as the
                // description; the timeline call below passes them in the opposite order.
                if (shareTypeText == getString(R.string.text_wechat_friends)) {
                    val thumb = BitmapFactory.decodeResource(requireContext().resources, R.mipmap.ic_logo)
                    WeChatHelper.getInstance(requireContext()).shareWebPage(thumb, Scene.Session,
                        shareEntity.link.toString(),
                        getString(R.string.app_name),
                        getString(R.string.text_share_content_) + shareEntity.shareContent, this
                    )
                } else if (shareTypeText == getString(R.string.text_wechat_moments)) {
                    val thumb = BitmapFactory.decodeResource(requireContext().resources, R.mipmap.ic_logo)
                    WeChatHelper.getInstance(requireContext()).shareWebPage(thumb, Scene.Timeline,
                        shareEntity.link.toString(),
                        getString(R.string.text_share_content_) + shareEntity.shareContent,
                        getString(R.string.app_name)
                        , this
                    )
                } else if (shareTypeText == getString(R.string.text_encrypted_url)) { //"加密链接"
                    // The encrypted-link text includes the extraction code; the public-link text
                    // below leaves it out. trimIndent removes the common leading indentation from
                    // the template lines.
                    val content = """
                            ${getString(R.string.text_sloong_share_file_)}${shareEntity.shareContent}
                            ${getString(R.string.text_extract_code)}${shareEntity.shareCode}
                            ${getString(R.string.text_link_)}${shareEntity.link}
                        """.trimIndent()
                    content.copy()
                    showToast(getString(R.string.text_url_copy_success))
                } else if (shareTypeText == getString(R.string.text_public_url)) {
                    val content = """
                            ${getString(R.string.text_sloong_share_file_)}${shareEntity.shareContent}
                            ${getString(R.string.text_link_)}${shareEntity.link}
                        """.trimIndent() //"公开链接"
                    content.copy()
                    showToast(getString(R.string.text_url_copy_success))
                } else if (shareTypeText == getString(R.string.text_qrcode)) { //"二维码"
                    // The QR code screen receives only the share link.
                    QrCodeFragment.startActivity(activity as Activity, shareEntity.link)
                }
            }

        }
        // Both collect and cancel-collect reload from page 1 after the server responds.
        mViewModel.fileCollectLiveData.observe(this) {
            dismissProgress()
            currentPage = 1
            getData()
        }
        mViewModel.fileCancelCollectLiveData.observe(this) {
            dismissProgress()
            currentPage = 1
            getData()
        }
    }

    /**
     * Views are recycled, so the scale type and the play icon are reset on every bind before the
     * per-type setup.
     */
    private fun handleBind(
        holder: BaseViewHolder,
        item: FileEntity,
        newMode: Int
    ) {
        val view = holder.getView<ImageView>(R.id.ivIcon)
        val ivVideoPlay = holder.getView<ImageView>(R.id.ivVideoPlay)
        ivVideoPlay.gone()
        view.scaleType = ImageView.ScaleType.CENTER_CROP
        // Types 2 and 3 load a remote image (fileUrl or previewUrl), first as a 10% thumbnail,
        // with fileIcon as both placeholder and error image.
        if (item.fileType == 2) {
            Glide.with(view.context)
                .load(item.fileUrl)
                .thumbnail(0.1f)
                .error(item.fileIcon)
                .placeholder(item.fileIcon)
                .into(view)
        } else if (item.fileType == 3) {
            Glide.with(view.context)
                .load(item.previewUrl)
                .thumbnail(0.1f)
                .error(item.fileIcon)
                .placeholder(item.fileIcon)
                .into(view)

            ivVideoPlay.gone()
        } else {
            // Clearing Glide's pending request keeps an earlier image load from replacing the
            // static icon on a recycled view.
            Glide.with(view.context).clear(view)
            view.setImageResource(item.fileIcon)
            view.scaleType = ImageView.ScaleType.CENTER_INSIDE
        }
        holder.setText(R.id.tvTitle, item.fileName)
        holder.setText(R.id.tvCid, item.fileCid)
        holder.setGone(R.id.tvCid, TextUtils.isEmpty(item.fileCid))
        holder.setBackgroundColor(R.id.tvCid, color(R.color.Grey_F4))
        // ptime is multiplied by 1000, so it is treated as seconds and formatted as milliseconds.
        holder.setText(R.id.tvTime, item.ptime.times(1000).toDateString(getTimeFormatStringYMDHM()).toString())
        // The lock icon is always hidden and the select icon always shown in this list.
        holder.setGone(R.id.ivLock, true)
        holder.setGone(R.id.ivSelect, false)
        //多选
        LogUtils.error("zz adapter position : ${holder.layoutPosition}   --> ${mViewModel.mCheckStates.get(holder.layoutPosition, false)}")
        val ivSelect = holder.getView<ImageView>(R.id.ivSelect)
        // The listener is reassigned on each bind, so it always refers to this row's holder.
        ivSelect.onClick {
            onSelectClick(holder, item)
        }
        // The check icon reads mCheckStates at layoutPosition, the same key that onSelectClick
        // writes.
        ivSelect.setImageResource(if (mViewModel.mCheckStates.get(holder.layoutPosition, false)) R.drawable.vector_selected else R.drawable.vector_unselected)
    }

    /**
     * Empty and "0" both mean the collection root, which is paged; any other id lists that folder.
     */
    private fun getData() {
        if (TextUtils.isEmpty(mViewModel.searchParentId) || TextUtils.equals(mViewModel.searchParentId, "0")) {
            collectList()
        } else {
            getFolderList()
        }
    }

    fun collectList() {
        // The page size of 20 must match the full-page test in the collectList observer.
        mViewModel.collectList(hashMapOf("pageSize" to 20, "pageNum" to currentPage))
    }

    fun getFolderList() {
        // Both folder and file requests use only parentId and are not paged.
        mViewModel.folderList(hashMapOf("parentId" to mViewModel.searchParentId))
    }

    fun getFileList() {
        mViewModel.fileList(hashMapOf("parentId" to mViewModel.searchParentId))
    }

    /////////////////// 显示/隐藏控制菜单 ///////////////////
    private fun showControlView() {
        // Selection mode swaps the back arrow and title for the selection header and shows the
        // action menu; hiddenControlView reverses each step.
        view?.findViewById<View>(R.id.llSelectTitle)?.visible()
        view?.findViewById<View>(R.id.ivBack)?.gone()
        view?.findViewById<View>(R.id.tvTitle)?.gone()
        view?.findViewById<View>(R.id.recyclerViewMenu)?.visible()
    }

    private fun hiddenControlView() {
        view?.findViewById<View>(R.id.llSelectTitle)?.gone()
        view?.findViewById<View>(R.id.ivBack)?.visible()
        view?.findViewById<View>(R.id.tvTitle)?.visible()
        view?.findViewById<View>(R.id.recyclerViewMenu)?.gone()
    }
    /**
     * The menu is rebuilt from the current selection each time. With a folder selected there is no
     * download or CID entry; cancel-collection appears only at the root. Example: one file
     * selected at the root gives share, download, cancel collection, move, copy CID and delete.
     */
    fun changeControlMenu() {
        val download = FunctonMenuEntity(getString(R.string.text_download), R.mipmap.ic_download_im_bg_multi)
        val share = FunctonMenuEntity(getString(R.string.text_share), R.mipmap.ic_share_15_mutil)
        val collection = FunctonMenuEntity(getString(R.string.text_collection), R.mipmap.ic_collection_15_mutil)
        val cancelCollection = FunctonMenuEntity(getString(R.string.text_cancel_collection), R.mipmap.ic_collection_15_mutil)
        val delete = FunctonMenuEntity(getString(R.string.text_recycle_bin), R.mipmap.ic_delete_15_mutil)
        val copy = FunctonMenuEntity(getString(R.string.text_copy), R.mipmap.ic_copy_15_mutil)
        val move = FunctonMenuEntity(getString(R.string.text_move), R.mipmap.ic_move_15_mutil)
        val copyHash = FunctonMenuEntity(getString(R.string.text_copy_cid), R.mipmap.ic_copy_15_mutil)
        val rename = FunctonMenuEntity(getString(R.string.text_rename), R.mipmap.ic_rename_15_selector)
        if (isContainsFolder()) {
            val arrayList = arrayListOf<FunctonMenuEntity>()
            arrayList.add(share)
            if (TextUtils.isEmpty(mViewModel.searchParentId) || TextUtils.equals(mViewModel.searchParentId, "0")) {
                arrayList.add(cancelCollection)
            }
            arrayList.add(move)
            arrayList.add(delete)
            controlMenuAdapter?.setNewInstance(arrayList)
        } else {
            val arrayList = arrayListOf<FunctonMenuEntity>()
            arrayList.add(share)
            arrayList.add(download)
            if (TextUtils.isEmpty(mViewModel.searchParentId) || TextUtils.equals(mViewModel.searchParentId, "0")) {
                arrayList.add(cancelCollection)
            }
            arrayList.add(move)
            if (mViewModel.getSelectedNum() == 1) {
                arrayList.add(copyHash)
            }
            arrayList.add(delete)
            controlMenuAdapter?.setNewInstance(arrayList)
        }
    }

    /**
     * Returns true when every checked item has collect == 1, and also when nothing is checked.
     */
    fun isAllCollected(): Boolean {
        var allCollected = true
        listAdapter?.data?.forEachIndexed { index, entity ->
            if (mViewModel.mCheckStates.get(index, false)) {
                allCollected = allCollected && entity.collect == 1
            }
        }
        return allCollected
    }

    /**
     * Selection mode is taken from the header's visibility; with no view it reports false.
     */
    fun isControlViewShown(): Boolean {
        val findViewById = view?.findViewById<View?>(R.id.llSelectTitle)
        return findViewById?.visibility == View.VISIBLE
    }

    fun onSelectClick(holder: BaseViewHolder, item: FileEntity) {
        // Flips the checked state at the holder's layoutPosition; an absent key counts as
        // unchecked.
        mViewModel.mCheckStates.put(holder.layoutPosition, !mViewModel.mCheckStates.get(holder.layoutPosition, false))
        listAdapter?.notifyDataSetChanged()
        // Example: with three rows, checking the third after the first two sets the label to
        // cancel-all; unchecking any row sets it back.
        val isAllSelected = mViewModel.getSelectedNum() == listAdapter?.data?.size
        if (isAllSelected) {
            view?.findViewById<TextView>(R.id.tvSelectAll)?.text =
                getString(R.string.text_cancel_all)
        } else {
            view?.findViewById<TextView>(R.id.tvSelectAll)?.text =
                getString(R.string.text_select_all)
        }
        // The control bar is tied to the count: the first check shows it and the last uncheck
        // hides it.
        if (mViewModel.getSelectedNum() > 0) {
            showControlView()
        } else {
            hiddenControlView()
        }
        changeControlMenu()
        calculateSelectNum()
    }

    /**
     * Returns at the first checked folder without scanning the remaining rows.
     */
    fun isContainsFolder(): Boolean {
        listAdapter?.data?.forEachIndexed { index, entity ->
            if (mViewModel.mCheckStates.get(index, false)) {
                if (entity.isFolder == 1) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Updates the header with the number reported by getSelectedNum().
     */
    fun calculateSelectNum() {
        view?.findViewById<TextView>(R.id.tvSelectTitle)?.text =
            getString(R.string.text_selected_x_file, mViewModel.getSelectedNum())
    }
    ///////////////////  ///////////////////
    private fun download(file: FileEntity) {
        // The caller opens the transfer list once after queuing the selected files.
        // The URL is built from the gateway, the file's CID and its name. The entity is stored as
        // JSON in the task's extend field so the transfer list can recover it later. The true flag
        // on setFilePath lets an existing file at that path be overwritten.
        Aria.download(this)
            .load(AppConfig.ipfsGateway + "/ipfs/" + file.fileCid + "?filename=" + file.fileName.urlEncode())
            .setFilePath(getFilePath(file), true) //设置文件保存的完整路径
            .setExtendField(file.toJson())
            .option(HttpOption()
                .setRequestType(RequestEnum.GET)
                .addHeader("Content-Type", "text/plain"))
            .create() //启动下载
    }

    /**
     * Sends the token, the entity's id, parent id, type and folder flag together with the new
     * name; renameSuccess reloads page 1.
     */
    fun rename(fileEntity: FileEntity, rename: String) {
        showProgress()
        mViewModel.rename(hashMapOf<String, Any?>(
            "token" to GlobalSetting.getToken(),
            "id" to fileEntity?.id,
            "parentId" to fileEntity?.parentId,
            "fileType" to fileEntity.fileType,
            "isFolder" to fileEntity.isFolder,
            "rename" to rename//名字
        ))
    }

    /**
     * Progress is dismissed by the deleteAllSuccess observer.
     */
    fun delete(list: List<FileEntity>) {
        showProgress()
        mViewModel.deleteAll(hashMapOf(
            "ids" to list.map { it.id },
            "token" to GlobalSetting.getToken()
        ))
    }

    /**
     * Files go into a smallDragonDisk folder under the public Downloads directory; mkdir creates
     * only that last level.
     */
    fun getFilePath(netFile: FileEntity): String {
        val storageDir = File(
            Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS
            ), "smallDragonDisk"
        )
        // Create the storage directory if it does not exist
        if (!storageDir.exists()) {
            storageDir.mkdir()
        }
        // Only the last path segment is kept. Example: "a/b/c.txt" becomes "c.txt".
        val file: File = File(storageDir, File(netFile.fileName.toString()).name)
        // Catches names the previous step cannot strip. Example: ".." resolves to Downloads
        // itself, whose parent is not storageDir, so IllegalArgumentException is thrown.
        if (file.canonicalFile.parentFile != storageDir.canonicalFile) {
            throw IllegalArgumentException("Invalid file name: ${netFile.fileName}")
        }
        val path = file.absolutePath
        LogUtils.error("文件保存路径：$path")
        return path
    }

    /**
     * While selecting, a tap toggles the row. Otherwise a folder is entered and its name and
     * parent are recorded; a null id is stored as "0".
     */
    private fun onItemClicked(holder: BaseViewHolder, item: FileEntity) {
        if (isControlViewShown()) {
            onSelectClick(holder, item)
            return
        }
        if (item.isFolder == 1) {
            mViewModel.searchParentId = item.id ?: "0"
            mViewModel.naviMap.put(item.id ?: "0", item.fileName ?: "")

            LogUtils.json(mViewModel.naviMap.toJson())

            mViewModel.naviParentIdMap.put(item.id ?: "0", item.parentId ?: "0")
            getFolderList()
            // Checks are cleared after entering a folder because the positions will refer to the
            // new listing.
            mViewModel.mCheckStates.clear()
        } else {
            // File types 2, 3 and 4 open in the app; every other type shows a tip instead.
            when (item.fileType) {
                2, 3, 4 -> {
                    handleOpenFile(holder, item)
                }
                else -> {
                    DialogUtils.showTipDialog(
                        baseActivity as FragmentActivity,
                        getString(R.string.text_tip),
                        getString(R.string.text_only_local_download_tip)
                    )
                }
            }
        }
    }

    /**
     * Moves to the recorded parent, or to "0" if none is recorded. Example: enter A (parent "0"),
     * then B (parent A); back loads A, and back again reloads the paged collection.
     */
    private fun onDiskBack() {
        if (!TextUtils.equals(mViewModel.searchParentId, "0")) {
            LogUtils.error("zz searchParentId:${mViewModel.searchParentId}")
            LogUtils.json(mViewModel.naviMap)
            var get: String? = null
            if (mViewModel.naviParentIdMap.containsKey(mViewModel.searchParentId)) {
                get = mViewModel.naviParentIdMap.get(mViewModel.searchParentId)
            }
            mViewModel.searchParentId = get ?: "0"
            // Only the menu is hidden here; the selection header keeps its current visibility.
            view?.findViewById<View>(R.id.recyclerViewMenu)?.gone()
            currentPage = 1
            getData()
            mViewModel.mCheckStates.clear()
        }

    }

    /**
     * Type 4 plays audio in a dialog, type 2 opens the image viewer and type 3 opens the video
     * screen.
     */
    fun handleOpenFile(holder: BaseViewHolder, item: FileEntity) {
        when (item.fileType) {
            4 -> {
                DialogUtils.showAudioPlayerDialog(baseActivity as AppCompatActivity, item.fileName?:"", item.fileUrl)
            }
            2 -> {
                // The viewer gets every loaded type-2 item. Example: for [img1, doc, img2, img3],
                // tapping img2 opens the URLs [img1, img2, img3] at position 1.
                val arrayList = Lists.listToArrayList(listAdapter?.data?.filter { it.fileType == 2 })
                arrayList.forEachIndexed { index, it ->
                    if (TextUtils.equals(item.id, it.id)) {
                        // The viewer is started from inside the loop only when the matching id is
                        // found, and opens at that image's index.
                        Mojito.start(baseActivity)
                            .urls(arrayList.map { it.fileUrl })
                            .position(index)
                            .setActivityCoverLoader(ImageDownloadCoverLoader())
                            .views(holder.getView(R.id.ivIcon))
                            .start()
                    }
                }

            }
            3 -> {
                ShowDetailVideoActivity.startActivity(this, item)
            }
        }
    }

    /**
     * Focus must be requested so that key events reach this view; the listener is set again on
     * each resume.
     */
    override fun onResume() {
        super.onResume()
        //拦截返回键：在子文件夹中时返回上一级
        view?.isFocusableInTouchMode = true
        view?.requestFocus()
        view?.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN) {
                when (keyCode) {
                    KeyEvent.KEYCODE_BACK -> {
                        // The back key is consumed only inside a subfolder; at the root it returns
                        // false, so the host handles it.
                        if (!TextUtils.equals(mViewModel.searchParentId, "0")) {
                            onDiskBack()
                            return@setOnKeyListener true
                        }
                    }
                }
            }
            return@setOnKeyListener false
        }

    }

    /**
     * All WeChat share callbacks are empty, so share results are not reported to the user.
     */
    override fun onWeChatShareStart() {
    }

    override fun onWeChatShareSuccess(resp: SendMessageToWX.Resp) {
    }

    override fun onWeChatShareAuthDenied(resp: SendMessageToWX.Resp) {
    }

    override fun onWeChatShareCancel(resp: SendMessageToWX.Resp) {
    }

    override fun onWeChatShareError(resp: SendMessageToWX.Resp) {
    }

    override fun onWeChatShareSentFailed(resp: SendMessageToWX.Resp) {
    }

    /**
     * Left empty; the first load comes from autoRefresh in initView.
     */
    override fun lazyLoad() {

    }


}
