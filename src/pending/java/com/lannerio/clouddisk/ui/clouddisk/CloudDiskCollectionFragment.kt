/*
 * Shows the user's collected cloud-disk files as a paged list, lets the user open folders and
 * previews, and runs batch actions on selected rows. Every load goes through getData, which asks
 * DiskViewModel for the paged collection list at the root or for a folder's children otherwise;
 * the LiveData observers in initObserver then put the results into listAdapter. Selection lives in
 * the view model's mCheckStates, keyed by adapter position, so the paths that replace the list
 * clear it. Selecting a row shows a control bar whose menu changeControlMenu rebuilds from the
 * current selection, and menu taps queue Aria downloads, call the view model or open other
 * screens. Folder navigation records each opened folder's parent, so the back arrow and the back
 * key can walk up to the root id "0".
 */
package com.lannerio.clouddisk.ui.clouddisk

import android.content.ClipData
import android.graphics.BitmapFactory
import android.os.Environment
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.common.HttpOption
import com.arialyy.aria.core.common.RequestEnum
import com.arialyy.aria.core.download.target.HttpBuilderTarget
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.entity.FunctonMenuEntity
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.ui.clouddisk.detail.ShowDetailVideoActivity
import com.lannerio.clouddisk.ui.clouddisk.share.SelectDestinationFolderFragment
import com.lannerio.clouddisk.ui.common.image.ImageFileDownloadCoverLoader
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.clouddisk.utils.GetwaySignUtil
import com.lannerio.clouddisk.view.my.setting.BindingPhoneFragment
import com.lannerio.clouddisk.view.transfer.TransferTabFragment
import com.lannerio.clouddisk.viewmodel.DiskViewModel
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseLazyListFragment
import com.lannerio.framework.core.base.BaseUIFragment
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
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.framework.core.utils.LogUtils
import com.lannerio.kernel.config.GlobalSetting
import com.lannerio.wechathelper.WeChatHelper
import com.lannerio.wechathelper.enums.Scene
import com.lannerio.wechathelper.listener.OnWeChatShareListener
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import net.mikaelzero.mojito.Mojito
import java.io.File

/**
 * Also acts as the WeChat share listener, because the share observer passes this fragment to
 * shareWebPage.
 */
class CloudDiskCollectionFragment : BaseLazyListFragment(), OnWeChatShareListener {
    /**
     * Holds the selection states, the current folder id, the navigation maps and all LiveData this
     * fragment observes. It is lateinit and is not assigned in this class, so it must be set
     * before initView or initObserver touch it.
     */
    @BindViewModel
    lateinit var mViewModel: DiskViewModel

    /**
     * Sets the content layout and turns off the base title, because this screen draws its own back
     * arrow, title and selection bar.
     */
    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_cloud_disk_collection_layout
        ba.mHasTitle = false
    }

    /**
     * Adapter for the control bar's action menu. Its list is replaced by changeControlMenu
     * whenever the selection changes.
     */
    var controlMenuAdapter: BaseQuickAdapter<FunctonMenuEntity, BaseViewHolder>? = null
    /**
     * Adapter for the file rows. Its data indexes are the keys used in mCheckStates.
     */
    var listAdapter: BaseQuickAdapter<FileEntity, BaseViewHolder>? = null

    override fun initView(view: View) {
        super.initView(view)
        findViewById<View?>(mBaseAttribute.mTitleLayoutId)?.visible()

        // Each row is bound by handleBind. A tap goes to onItemClicked, which either toggles
        // selection or opens the item.
        listAdapter = KotlinAdapter.Builder<FileEntity>(R.layout.item_disk_list_layout)
            .addBindView { holder: BaseViewHolder, data: FileEntity ->
                handleBind(holder, data, 1)
            }
            .onItemClick {
                    holder: BaseViewHolder,
                    data: FileEntity,
                ->
                onItemClicked(holder, data)
            }
            .create()

        // A pull to refresh resets to page 1. Load-more bumps currentPage before fetching, so
        // pages are requested in order 1, 2, 3 and so on.
        mSuperRefreshManager?.apply {
            setLayoutManager(LinearLayoutManager(requireContext()))
            setAdapter(listAdapter)
            setEnableRefresh(true)
            setOnRefreshListener {
                currentPage = 1
                getData()
            }
            setOnLoadMoreListener {
                currentPage++
                getData()
            }
            autoRefresh()
        }
        //全选
        findViewById<TextView>(R.id.tvSelectAll).onClick {
            // The label itself stores the select-all state. If it reads "select all", every index
            // from 0 to size-1 is marked; otherwise all marks are cleared.
            if (TextUtils.equals(
                    findViewById<TextView>(R.id.tvSelectAll).text,
                    getString(R.string.text_select_all),
                )
            ) {
                findViewById<TextView>(R.id.tvSelectAll).setText(getString(R.string.text_cancel_all))
                listAdapter?.data?.forEachIndexed { index, _ ->
                    mViewModel.mCheckStates.put(index, true)
                }
            } else {
                findViewById<TextView>(R.id.tvSelectAll).setText(getString(R.string.text_select_all))
                mViewModel.mCheckStates.clear()
            }
            // The whole list is redrawn because every row's check icon may have changed. The menu
            // is then rebuilt for the new selection.
            listAdapter?.notifyDataSetChanged()
            changeControlMenu()
            LogUtils.error("zz notifyDataSetChanged")
        }
        //返回
        findViewById<ImageView>(R.id.ivBack).onClick {
            // At the root "0" the back arrow closes the screen. Inside a folder it goes up one
            // level instead.
            if (TextUtils.equals(mViewModel.searchParentId, "0")) {
                finish()
            } else {
                onDiskBack()
            }
        }
        //完成
        findViewById<TextView>(R.id.tvFinish).onClick {
            // Leaves selection mode. It resets the label, drops all marks and hides the control
            // bar.
            findViewById<TextView>(R.id.tvSelectAll).setText(getString(R.string.text_select_all))
            mViewModel.mCheckStates.clear()
            listAdapter?.notifyDataSetChanged()
            hiddenControlView()
        }

        val recyclerViewMenu = findViewById<RecyclerView>(R.id.recyclerViewMenu)
        controlMenuAdapter = KotlinAdapter.Builder<FunctonMenuEntity>(R.layout.item_function_menu_layout2)
            .addBindView { holder, data ->
                holder.getView<TextView>(R.id.tvAppName).text = data.title
                holder.getView<ImageView>(R.id.tvAppImg).setImageResource(data.drawableResId)
            }
            .onItemClick { _, data ->
                when (data.title) {
                    // Menu taps are matched by their localized title, so these cases must use the
                    // same strings that changeControlMenu puts into the entries.
                    getString(R.string.text_download) -> {
                        //下载文件
                        val list = mutableListOf<FileEntity>()
                        // If any selected row is a folder, the whole download is cancelled with a
                        // toast before anything is queued.
                        listAdapter?.data?.forEachIndexed { index, item ->
                            if (mViewModel.mCheckStates.get(index, false)) {
                                //文件夹
                                if (item.isFolder == 1) {
                                    showToast(getString(R.string.text_folder_cannot_download))
                                    return@onItemClick
                                }
                                list.add(item)
                            }
                        }

                        // Becomes false when at least one file already has an unfinished Aria task
                        // with the same name. Such files are queued only if the user confirms, and
                        // the transfer screen is then not opened.
                        var isAllowDownload = true
                        list.filter { it.isFolder == 0 }.forEach {
                            //先去下载列表中查找相同文件名
                            val same =
                                Aria
                                    .download(this)
                                    .allNotCompleteTask
                                    ?.filter { entity ->
                                        return@filter TextUtils.equals(entity.fileName, it.fileName)
                                    }
                            // A name match shows a confirmation dialog for this file. Files
                            // without a match are queued at once.
                            if (Lists.isNotEmpty(same)) {
                                DialogUtils.showTipDialog(
                                    baseActivity as FragmentActivity,
                                    getString(R.string.text_tip),
                                    getString(R.string.text_same_file_is_downloading_tip, it.fileName ?: ""),
                                    {
                                    },
                                    confirmCallback = {
                                        download(it)
                                        showToast(getString(R.string.text_download_queue_added))
                                    },
                                )
                                isAllowDownload = false
                            } else {
                                download(it)
                            }
                        }
                        // Opens the transfer screen with KEY_TYPE 1 only when every selected file
                        // was queued without a prompt.
                        if (isAllowDownload) {
                            IntentBuilder.Builder()
                                .putExtra("KEY_TYPE", 1)
                                .startParentActivity(
                                    this,
                                    TransferTabFragment::class.java,
                                )
                        }
                    }

                    getString(R.string.text_collection) -> {
                        // Nothing is sent when no row is selected. On success, fileCollectLiveData
                        // reloads page 1.
                        if (Lists.isEmpty(getSelectedData())) {
                            return@onItemClick
                        }
                        showProgress()
                        mViewModel.fileCollect(
                            hashMapOf(
                                "ids" to getSelectedData().map { it.id },
                            ),
                        )
                    }

                    getString(R.string.text_cancel_collection) -> {
                        // Same guard as collecting. The cancel request sends the selected ids, and
                        // fileCancelCollectLiveData reloads the list.
                        if (Lists.isEmpty(getSelectedData())) {
                            return@onItemClick
                        }
                        showProgress()
                        mViewModel.fileCancelCollect(
                            hashMapOf(
                                "ids" to getSelectedData().map { it.id },
                            ),
                        )
                    }

                    getString(R.string.text_share) -> {
                        // The cached user is stored as JSON, and Gson turns it back into a
                        // UserEntity only to check its phone number.
                        val shareString = GlobalSetting.user
                        val type =
                            object : TypeToken<UserEntity>() {
                            }.type
                        val user = Gson().fromJson<UserEntity>(shareString, type)
                        // Without a bound phone, sharing stops here. The dialog only offers to
                        // open the phone-binding screen.
                        if (TextUtils.isEmpty(user.phone)) {
                            DialogUtils.showTipDialog(
                                baseActivity as FragmentActivity,
                                getString(R.string.text_tip),
                                getString(R.string.text_binding_phone_first),
                                {
                                },
                                confirmCallback = {
                                    startParentActivity(BindingPhoneFragment::class.java)
                                },
                            )
                            return@onItemClick
                        }
                        // The share dialog's callback gives the chosen channel type, the
                        // encryption flag and the share duration. The channel type is passed on so
                        // the result observer knows which channel to use.
                        DialogUtils.showShareDialog(baseActivity as AppCompatActivity) {
                            showProgress()
                            val file = getSelectedData().first()
                            // The share text is built from the first selected name, plus the "etc"
                            // suffix when several rows are selected. For example, three rows with
                            // the first named a.pdf give "a.pdf" followed by that suffix.
                            val shareContent = file?.fileName + if (getSelectedData().size > 1) getString(R.string.text_etc_) else ""
                            mViewModel.saveFileShare(
                                hashMapOf(
                                    "shareContent" to shareContent,
                                    "encryptCode" to it.encryptCode.toString(),
                                    "shareDays" to it.shareDays,
                                    "ids" to getSelectedData().map { it.id },
                                ),
                                it.type,
                            )
                        }
                    }

                    //移入回收站
                    getString(R.string.text_recycle_bin) -> {
                        // Deletion runs only from the confirm callback. The first callback only
                        // closes the dialog.
                        DialogUtils.showDeleteFileTipDialog(
                            baseActivity as AppCompatActivity,
                            {
                            },
                            {
                                val list = getSelectedData()
                                showProgress()
                                delete(list)
                                hiddenControlView()
                            },
                        )
                    }

                    //移动
                    getString(R.string.text_move) -> {
                        val ids = getSelectedData()
                        // Move passes a third argument of 1. Copy below leaves it out, so the
                        // destination screen is opened the same way for both, differing only in
                        // that argument.
                        SelectDestinationFolderFragment.startActivity(this, Lists.listToArrayList(ids), 1)
                        hiddenControlView()
                    }

                    //复制
                    getString(R.string.text_copy) -> {
                        val ids = getSelectedData()
                        SelectDestinationFolderFragment.startActivity(this, Lists.listToArrayList(ids))
                        hiddenControlView()
                    }

                    //复制cid
                    getString(R.string.text_copy_cid) -> {
                        // Only the first selected row's cid is copied. The menu offers this entry
                        // only when selectedNum is 1.
                        val clipData = ClipData.newPlainText(null, getSelectedData().getOrNull(0)?.fileCid?.toString())
                        activity?.getClipboardManager()?.setPrimaryClip(clipData)
                        showToast(R.string.text_copy_success)
                        hiddenControlView()
                    }
                }
            }
            .create()
        // The starting menu has a single "recovery" entry. It is replaced the first time
        // changeControlMenu runs.
        controlMenuAdapter?.apply {
            setNewInstance(
                mutableListOf(
                    FunctonMenuEntity(
                        getString(R.string.text_recovery),
                        R.mipmap.ic_recycler_bin_recovery,
                    ),
                ),
            )
        }
        recyclerViewMenu.adapter = controlMenuAdapter
    }

    /**
     * Rebuilds the selection each call by walking adapter positions, so the result is in list
     * order. It is empty when nothing is marked.
     */
    fun getSelectedData(): List<FileEntity> {
        val data = mutableListOf<FileEntity>()
        listAdapter?.data?.forEachIndexed { index, item ->
            if (mViewModel.mCheckStates.get(index, false)) {
                data.add(item)
            }
        }
        return data
    }

    /**
     * Each observer is tied to this fragment's lifecycle. Actions that change data on the server
     * end by reloading page 1 through getData.
     */
    override fun initObserver() {
        super.initObserver()
        // Page 1 replaces the rows and sets the empty view. Later pages append and show a toast
        // when a page comes back empty.
        mViewModel.collectListLiveData.observe(this) {
            if (currentPage == 1) {
                listAdapter?.setNewInstance(it?.toMutableList())
                mSuperRefreshManager?.setEmptyVisibility(Lists.isEmpty(it))
            } else {
                listAdapter?.addData(it)
                if (Lists.isEmpty(it)) {
                    showToast(getString(R.string.text_data_is_empty))
                }
            }
            // Marks are keyed by position, so they are dropped after the list changes.
            mViewModel.mCheckStates.clear()
            listAdapter?.notifyDataSetChanged()
            // Load-more stays on only when a full page of 20 arrives. For example, 20 rows keeps
            // it on, while 7 rows ends paging.
            mSuperRefreshManager?.setEnableLoadMore(Lists.isNotEmpty(it) && it.size == 20)
            mSuperRefreshManager?.finish()
        }

        // Inside a folder, the folder list replaces the rows first, then getFileList fetches the
        // files to append after them. Paging is off here because these requests send no page
        // number.
        mViewModel.folderListLiveData.observe(this) {
            dismissProgress()
            listAdapter?.setNewInstance(it?.toMutableList())
            getFileList()
            mSuperRefreshManager?.setEnableLoadMore(false)
            mSuperRefreshManager?.finish()
        }

        // Files are appended after the folders already shown. The empty toast checks the whole
        // adapter, so it appears only when the folder has neither folders nor files.
        mViewModel.fileListLiveData.observe(this) {
            mViewModel.mCheckStates.clear()
            listAdapter?.notifyDataSetChanged()
            listAdapter?.addData(it)
            if (Lists.isEmpty(listAdapter?.data)) {
                showToast(getString(R.string.text_data_is_empty))
            }
        }

        mViewModel.renameSuccess.observe(this) {
            dismissProgress()
            currentPage = 1
            getData()
        }

        // After a delete, the marks are cleared and page 1 is reloaded. The control bar was
        // already hidden by the recycle-bin callback.
        mViewModel.deleteAllSuccess.observe(this) {
            dismissProgress()
            showToast(getString(R.string.text_delete_success_tip))
            mViewModel.mCheckStates.clear()
            currentPage = 1
            getData()
        }

        // The pair holds the created share and the channel title chosen in the share dialog.
        // Nothing happens when the share is null.
        mViewModel.saveFileShareLiveData.observe(this) {
            dismissProgress()
            it.first?.let { shareEntity ->

                when (it.second) {
                    // Sends to a WeChat chat, with the app name as the title and the share text as
                    // the description.
                    getString(R.string.text_wechat_friends) -> {
                        val bmp = BitmapFactory.decodeResource(requireContext().resources, R.mipmap.ic_logo)
                        WeChatHelper
                            .getInstance(requireContext())
                            .shareWebPage(
                                bmp,
                                Scene.Session,
                                shareEntity.link.toString(),
                                getString(R.string.app_name),
                                getString(R.string.text_share_content_) + shareEntity.shareContent,
                                this,
                            )
                    }

                    // Sends to WeChat moments. Here the share text and the app name are passed in
                    // the opposite order from the chat case.
                    getString(R.string.text_wechat_moments) -> {
                        val bmp = BitmapFactory.decodeResource(requireContext().resources, R.mipmap.ic_logo)
                        WeChatHelper
                            .getInstance(requireContext())
                            .shareWebPage(
                                bmp,
                                Scene.Timeline,
                                shareEntity.link.toString(),
                                getString(R.string.text_share_content_) + shareEntity.shareContent,
                                getString(R.string.app_name),
                                this,
                            )
                    }

                    // Copies a text block holding the share content, the extract code and the
                    // link. trimIndent strips the raw string's shared indentation before the text
                    // is copied.
                    getString(R.string.text_encrypted_url) -> {
                        """
                            ${getString(R.string.text_sloong_share_file_)}${shareEntity.shareContent}
                            ${getString(R.string.text_extract_code)}${shareEntity.shareCode}
                            ${getString(R.string.text_link_)}${shareEntity.link}
                        """.trimIndent().copy()
                        showToast(getString(R.string.text_url_copy_success))
                    }

                    // Same as the encrypted case but without the extract code line.
                    getString(R.string.text_public_url) -> {
                        """
                            ${getString(R.string.text_sloong_share_file_)}${shareEntity.shareContent}
                            ${getString(R.string.text_link_)}${shareEntity.link}
                        """.trimIndent().copy()
                        showToast(getString(R.string.text_url_copy_success))
                    }

                    getString(R.string.text_qrcode) -> {
                        QrCodeFragment.startActivity(activity, shareEntity.link)
                    }
                }
            }
        }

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
     * Rows are recycled, so every view state is set on each bind: the scale type, the play icon,
     * the cid visibility and the check icon.
     */
    private fun handleBind(
        holder: BaseViewHolder,
        data: FileEntity,
        mDisplayMode: Int,
    ) {
        // 添加图片
        val iv = holder.getView<ImageView>(R.id.ivIcon)
        val ivVideoPlay = holder.getView<ImageView>(R.id.ivVideoPlay)
        ivVideoPlay.gone()
        iv.scaleType = ImageView.ScaleType.CENTER_CROP
        // fileType 2 loads the file itself and 3 loads its preview URL. Both show a tenth-size
        // thumbnail first and fall back to the type icon. Every other type shows the static icon,
        // centred inside.
        when (data.fileType) {
            2 -> {
                Glide.with(iv.context)
                    .load(data.getFileUrl())
                    .thumbnail(0.1f)
                    .error(data.fileIcon)
                    .placeholder(data.fileIcon)
                    .into(iv)
            }

            3 -> {
                Glide.with(iv.context)
                    .load(data.getPreviewUrl())
                    .thumbnail(0.1f)
                    .error(data.fileIcon)
                    .placeholder(data.fileIcon)
                    .into(iv)
                ivVideoPlay.gone()
            }

            else -> {
                iv.setImageResource(data.fileIcon)
                iv.scaleType = ImageView.ScaleType.CENTER_INSIDE
            }
        }
        holder.setText(R.id.tvTitle, data.fileName)
        //显示文件cid
        holder.setText(R.id.tvCid, data.fileCid)
        // The cid label is hidden when the file has no cid.
        holder.setGone(R.id.tvCid, TextUtils.isEmpty(data.fileCid))
        holder.setBackgroundColor(R.id.tvCid, color(R.color.Grey_F4))

        // ptime is multiplied by 1000 before formatting, so it is treated as seconds and formatted
        // as milliseconds.
        holder.setText(R.id.tvTime, (data.ptime * 1000).toDateString(getTimeFormatStringYMDHM()).toString())
        holder.setGone(R.id.ivLock, true)

        //处理选择显示
        holder.setGone(R.id.ivSelect, false)
        // The check icon is read from mCheckStates at the row's layout position, the same key used
        // by onSelectClick and select-all.
        LogUtils.error("zz adapter position : ${holder.layoutPosition}   --> ${mViewModel.mCheckStates.get(holder.layoutPosition, false)}")
        holder.getView<ImageView>(R.id.ivSelect).apply {
            onClick {
                onSelectClick(holder, data)
            }
            setImageResource(
                if (mViewModel.mCheckStates.get(holder.layoutPosition, false)) {
                    R.drawable.vector_selected
                } else {
                    R.drawable.vector_unselected
                },
            )
        }
    }

    /**
     * A null, empty or "0" parent means the root. The root loads the paged collection list; any
     * other id loads that folder's children.
     */
    private fun getData() {
        if (mViewModel.searchParentId.isNullOrEmpty() || TextUtils.equals(mViewModel.searchParentId, "0")) {
            collectList()
        } else {
            getFolderList()
        }
    }

    /**
     * The page size of 20 must match the full-page check in the collectList observer, which
     * decides whether load-more stays on.
     */
    fun collectList() {
        mViewModel.collectList(
            hashMapOf(
                "pageSize" to 20,
                "pageNum" to currentPage,
            ),
        )
    }

    fun getFolderList() {
        mViewModel.folderList(
            hashMapOf(
                "parentId" to mViewModel.searchParentId,
            ),
        )
    }

    fun getFileList() {
        mViewModel.fileList(
            hashMapOf(
                "parentId" to mViewModel.searchParentId,
            ),
        )
    }

    /**
     * Swaps the back arrow and title for the selection bar, and shows the action menu.
     */
    private fun showControlView() {
        findViewById<LinearLayout>(R.id.llSelectTitle).visible()
        findViewById<ImageView>(R.id.ivBack).gone()
        findViewById<TextView>(R.id.tvTitle).gone()
        findViewById<RecyclerView>(R.id.recyclerViewMenu).visible()
    }

    /**
     * Reverses showControlView. isControlViewShown reads llSelectTitle's visibility, so row taps
     * open items again after this call.
     */
    fun hiddenControlView() {
        findViewById<LinearLayout>(R.id.llSelectTitle).gone()
        findViewById<ImageView>(R.id.ivBack).visible()
        findViewById<TextView>(R.id.tvTitle).visible()
        findViewById<RecyclerView>(R.id.recyclerViewMenu).gone()
    }

    /**
     * Builds the menu from the current selection. Cancel-collection appears only at the root, and
     * when a folder is selected, download and copy-cid are left out.
     */
    fun changeControlMenu() {
        val download =
            FunctonMenuEntity(
                getString(R.string.text_download),
                R.mipmap.ic_download_im_bg_multi,
            )

        val share =
            FunctonMenuEntity(
                getString(R.string.text_share),
                R.mipmap.ic_share_15_mutil,
            )

        val collect =
            FunctonMenuEntity(
                getString(R.string.text_collection),
                R.mipmap.ic_collection_15_mutil,
            )

        val collection =
            FunctonMenuEntity(
                getString(R.string.text_cancel_collection),
                R.mipmap.ic_collection_15_mutil,
            )

        val deleteBin =
            FunctonMenuEntity(
                getString(R.string.text_recycle_bin),
                R.mipmap.ic_delete_15_mutil,
            )

        val copyFile =
            FunctonMenuEntity(
                getString(R.string.text_copy),
                R.mipmap.ic_copy_15_mutil,
            )

        val move =
            FunctonMenuEntity(
                getString(R.string.text_move),
                R.mipmap.ic_move_15_mutil,
            )

        val cidCopy =
            FunctonMenuEntity(
                getString(R.string.text_copy_cid),
                R.mipmap.ic_copy_15_mutil,
            )

        val renameFile =
            FunctonMenuEntity(
                getString(R.string.text_rename),
                R.mipmap.ic_rename_15_selector,
            )

        // For example, two files selected at the root give share, download, cancel-collection,
        // move and recycle bin. Copy-cid is added as well when selectedNum is 1.
        if (isContainsFolder()) {
            val list = mutableListOf<FunctonMenuEntity>()
            list.add(share)
            if (TextUtils.isEmpty(mViewModel.searchParentId) || TextUtils.equals(mViewModel.searchParentId, "0")) {
                list.add(collection)
            }
            list.add(move)
            list.add(deleteBin)
            controlMenuAdapter?.setNewInstance(list)
        } else {
            val list = mutableListOf<FunctonMenuEntity>()
            list.add(share)
            list.add(download)
            if (TextUtils.isEmpty(mViewModel.searchParentId) || TextUtils.equals(mViewModel.searchParentId, "0")) {
                list.add(collection)
            }
            list.add(move)
            if (mViewModel.selectedNum == 1) {
                list.add(cidCopy)
            }
            list.add(deleteBin)
            controlMenuAdapter?.setNewInstance(list)
        }
    }

    /**
     * True when every selected row has collect equal to 1. With nothing selected the loop never
     * runs, so it returns true.
     */
    fun isAllCollected(): Boolean {
        var isAll = true
        listAdapter?.data?.forEachIndexed { index, item ->
            if (mViewModel.mCheckStates.get(index, false)) {
                isAll = isAll && item.collect == 1
            }
        }
        return isAll
    }

    /**
     * onItemClicked uses this to decide whether a row tap toggles selection or opens the item.
     */
    fun isControlViewShown(): Boolean {
        return findViewById<LinearLayout>(R.id.llSelectTitle).visibility == View.VISIBLE
    }

    /**
     * Flips the mark at this row's position, then syncs the select-all label, the control bar, the
     * menu and the count title. For example, with 5 rows, reaching 5 selected changes the label to
     * "cancel all".
     */
    fun onSelectClick(
        holder: BaseViewHolder,
        item: FileEntity,
    ) {
        mViewModel.mCheckStates.put(
            holder.layoutPosition,
            !mViewModel.mCheckStates.get(holder.layoutPosition, false),
        )
        listAdapter?.notifyDataSetChanged()

        if (mViewModel.selectedNum != listAdapter?.data?.size) {
            findViewById<TextView>(R.id.tvSelectAll).setText(getString(R.string.text_select_all))
        } else {
            findViewById<TextView>(R.id.tvSelectAll).setText(getString(R.string.text_cancel_all))
        }
        if (mViewModel.selectedNum > 0) {
            showControlView()
        } else {
            hiddenControlView()
        }
        changeControlMenu()
        calculateSelectNum()
    }

    /**
     * Returns on the first selected folder it finds, in list order.
     */
    fun isContainsFolder(): Boolean {
        listAdapter?.data?.forEachIndexed { index, item ->
            if (mViewModel.mCheckStates.get(index, false)) {
                if (item.isFolder == 1) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Writes the view model's selectedNum into the selection title.
     */
    fun calculateSelectNum() {
        findViewById<TextView>(R.id.tvSelectTitle).text = getString(R.string.text_selected_x_file, mViewModel.selectedNum)
    }

    fun download(it: FileEntity) {
        // The caller opens the transfer screen once after queuing the selected files.
        // The URL is built with GetwaySignUtil.commonDurationDays and 0 rather than the plain
        // getFileUrl(), so the download link is requested with those signing arguments. The entity
        // is stored as JSON in the extend field, so the transfer screen can read the file metadata
        // back from the task.
        val httpBuilderTarget: HttpBuilderTarget = Aria.download(this)
            .load(
                it.getFileUrl(
                    GetwaySignUtil.commonDurationDays,
                    0,
                ),
            ) // 获取文件下载地址
            .setFilePath(getFilePath(it), true) // 设置文件保存的完整路径
            .setExtendField(it.toJson()) // 设置扩展字段
        // The task uses a GET request with a text/plain Content-Type header.
        val requestOptions = HttpOption() //http任务选项配置
        requestOptions.setRequestType(RequestEnum.GET) //请求方式
        requestOptions.addHeader(
            "Content-Type",
            "text/plain",
        )

        httpBuilderTarget
            .option(requestOptions)
            .create() //创建并启动下载
    }

    /**
     * Sends the token, the file's ids, its type, its folder flag and the new name. renameSuccess
     * then reloads page 1.
     */
    fun rename(
        fileEntity: FileEntity,
        rename: String,
    ) {
        showProgress()
        mViewModel.rename(
            hashMapOf(
                "token" to GlobalSetting.token,
                "id" to fileEntity.id,
                "parentId" to fileEntity.parentId,
                "fileType" to fileEntity.fileType,
                "isFolder" to fileEntity.isFolder,
                "rename" to rename,
            ),
        )
    }

    /**
     * Sends only the ids and the token. The deleteAllSuccess observer shows the toast and reloads
     * the list.
     */
    fun delete(list: List<FileEntity>) {
        showProgress()
        mViewModel.deleteAll(
            hashMapOf(
                "ids" to list.map { it.id },
                "token" to GlobalSetting.token,
            ),
        )
    }

    /**
     * Files are saved flat in a fixed subfolder of the public Downloads directory, and mkdir
     * creates only that one level.
     */
    fun getFilePath(netFile: FileEntity): String {
        val downloadBox =
            File(
                Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS,
                ),
                "smallDragonDisk",
            )
        if (!downloadBox.exists()) {
            // 如果目录不存在则创建
            downloadBox.mkdir()
        }
        // File(...).name keeps only the last path segment, so "a/b/c.txt" becomes "c.txt". A null
        // fileName becomes the name "null".
        val filePath = File(downloadBox, File(netFile.fileName.toString()).name)
        // Throws IllegalArgumentException when the name does not resolve directly inside the
        // folder. For example, ".." resolves to Downloads itself, whose parent is not the folder.
        require(filePath.canonicalFile.parentFile == downloadBox.canonicalFile) {
            "Invalid file name: ${netFile.fileName}"
        }
        val absolutePath = filePath.absolutePath
        LogUtils.error("文件保存路径：$absolutePath")
        return absolutePath
    }

    /**
     * In selection mode a tap only toggles the mark. Otherwise folders are opened and previewable
     * types 2, 3 and 4 are shown.
     */
    private fun onItemClicked(
        holder: BaseViewHolder,
        data: FileEntity,
    ) {
        if (isControlViewShown()) {
            onSelectClick(holder, data)
            return
        }
        // Entering a folder records its name and its parent id keyed by the folder id. onDiskBack
        // later uses that parent id to go up. A null id falls back to "0", the root.
        if (data.isFolder == 1) {
            mViewModel.searchParentId = data.id ?: "0"
            mViewModel.naviMap[data.id ?: "0"] = data.fileName ?: ""
            LogUtils.json(mViewModel.naviMap.toJson())
            mViewModel.naviParentIdMap[data.id ?: "0"] = data.parentId ?: "0"
            getFolderList()
            mViewModel.mCheckStates.clear()
        } else {
            when (data.fileType) {
                2, 3, 4 -> {
                    handleOpenFile(holder, data)
                }

                else -> {
                    DialogUtils.showTipDialog(
                        baseActivity as FragmentActivity,
                        getString(R.string.text_tip),
                        getString(R.string.text_only_local_download_tip),
                    )
                }
            }
        }
    }

    /**
     * Goes to the recorded parent of the current folder, or to the root when none was recorded.
     * For example, after opening 12 (parent 0) and then 34 (parent 12), back goes to 12 and then
     * to 0.
     */
    private fun onDiskBack() {
        if (TextUtils.equals(mViewModel.searchParentId, "0")) {
            return
        }
        LogUtils.error("zz searchParentId:${mViewModel.searchParentId}")
        LogUtils.json(mViewModel.naviMap)
        mViewModel.searchParentId = if (mViewModel.naviParentIdMap.containsKey(mViewModel.searchParentId)) {
            mViewModel.naviParentIdMap[mViewModel.searchParentId] ?: "0"
        } else {
            "0"
        }
        findViewById<RecyclerView>(R.id.recyclerViewMenu).gone()
        // Resets paging, because returning to the root uses the paged collection list.
        currentPage = 1
        getData()
        mViewModel.mCheckStates.clear()
    }

    /**
     * Images open in a gallery of every image row currently loaded. Video opens the detail screen,
     * and audio opens a player dialog with the file URL.
     */
    fun handleOpenFile(
        holder: BaseViewHolder,
        item: FileEntity,
    ) {
        when (item.fileType) {
            2 -> {
                // The gallery index comes from the filtered image list, not from the adapter
                // position, so position matches the URLs passed to urls.
                val imgList =
                    Lists.listToArrayList(listAdapter?.data?.filter { it.fileType == 2 })
                imgList.forEachIndexed { index, entity ->
                    if (TextUtils.equals(item.id, entity.id)) {
                        Mojito.start(baseActivity)
                            .urls(imgList.map { it.getFileUrl() })
                            .position(index)
                            .setActivityCoverLoader(
                                ImageFileDownloadCoverLoader(imgList),
                            )
                            .views(holder.getView(R.id.ivIcon))
                            .start()
                        // return@forEachIndexed only skips to the next element, but ids are compared, so
                        // the viewer starts at most once for each distinct id.
                        return@forEachIndexed
                    }
                }
            }

            3 -> {
                ShowDetailVideoActivity.startActivity(
                    this,
                    item,
                )
            }

            4 -> {
                DialogUtils.showAudioPlayerDialog(
                    baseActivity as AppCompatActivity,
                    item.fileName.orEmpty(),
                    item.getFileUrl(),
                )
            }

            else -> {
            }
        }
    }

    /**
     * Nothing is loaded here, because initView already calls autoRefresh.
     */
    override fun lazyLoad() {
    }

    /**
     * The root view is made focusable and given focus so it receives key events. The listener is
     * set again on every resume.
     */
    override fun onResume() {
        super.onResume()
        view?.isFocusableInTouchMode = true
        view?.requestFocus()
        // Back is consumed only inside a folder, where it goes up one level. At the root it
        // returns false, so the host handles back as usual.
        view?.setOnKeyListener { v, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (!TextUtils.equals(mViewModel.searchParentId, "0")) {
                        onDiskBack()
                        return@setOnKeyListener true
                    }
                }
            }
            return@setOnKeyListener false
        }
    }

    /**
     * The share callbacks are empty, so no share outcome changes this screen.
     */
    override fun onWeChatShareStart() {
    }

    override fun onWeChatShareSuccess(resp: SendMessageToWX.Resp) {
    }

    override fun onWeChatShareError(resp: SendMessageToWX.Resp) {
    }

    override fun onWeChatShareAuthDenied(resp: SendMessageToWX.Resp) {
    }

    override fun onWeChatShareCancel(resp: SendMessageToWX.Resp) {
    }

    override fun onWeChatShareSentFailed(resp: SendMessageToWX.Resp) {
    }
}
