/*
 * Shows a list of shared files taken from the intent, lets the user open folders and files, tick
 * items and send the ticked ones to a destination-folder picker so they can be saved. Ticks live
 * in mCheckStates, keyed by adapter position, so every list replacement clears them. Folder
 * browsing is driven by searchParentId: "0" shows the intent list again, while any other id asks
 * DiskViewModel for folders and then files, through a chain of LiveData observers. Saving needs a
 * login token, and a login can come from the dialog, a QR scan (QrcodeEvent) or registration.
 * Whichever way it comes, the result is written into GlobalSetting.
 */
package com.lannerio.clouddisk.ui.clouddisk.share

import android.text.TextUtils
import android.util.SparseBooleanArray
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.common.CommonKey
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.entity.QrcodeEvent
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.event.RefreshFileListEvent
import com.lannerio.clouddisk.event.SaveBBSFileSuccessEvent
import com.lannerio.clouddisk.ui.clouddisk.detail.ShowDetailImageFragment
import com.lannerio.clouddisk.ui.clouddisk.detail.ShowDetailVideoActivity
import com.lannerio.clouddisk.ui.common.ScanQrcodeActivity
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.clouddisk.viewmodel.DiskViewModel
import com.lannerio.clouddisk.viewmodel.IpfsViewModel
import com.lannerio.clouddisk.viewmodel.UserViewModel
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.base.BaseViewModelFragment
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.ext.getTimeFormatStringYMD
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.toDateString
import com.lannerio.framework.core.ext.toJson
import com.lannerio.framework.core.ext.visibility
import com.lannerio.kernel.config.GlobalSetting

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Screen for reviewing another user's shared items and saving a chosen subset of them.
 */
class ShareResultFragment : BaseViewModelFragment() {
    /**
     * Built in initView, so it is null until then; its data list is what the positions in
     * mCheckStates refer to.
     */
    var listAdapter: BaseQuickAdapter<FileEntity, BaseViewHolder>? = null

    @BindViewModel
    lateinit var mViewModel: DiskViewModel

    @BindViewModel
    lateinit var mUserViewModel: UserViewModel

    @BindViewModel
    lateinit var mIpfsViewModel: IpfsViewModel

    /**
     * Owner of the share, read from the intent; its id is sent as userId in every folder and file
     * request.
     */
    var userEntity: UserEntity? = null

    /**
     * Adapter position to ticked flag; a missing position counts as unticked. Entries can hold
     * false after a toggle-off, so size() is not the number of ticked items.
     */
    var mCheckStates = SparseBooleanArray()

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_share_result_layout
        ba.mHasTitle = true
        ba.mTitleText = getString(R.string.text_share_result)
    }

    /**
     * Walks keys in the array's ascending order and returns the first key whose flag equals value,
     * or -1 if there is none. For example, {0:false, 3:true} with true gives 3.
     */
    fun getKeyByValue(value: Boolean): Int {
        val size = mCheckStates.size()
        for (i in 0 until size) {
            val key = mCheckStates.keyAt(i)
            // get the object by the key.
            val mValue = mCheckStates[key]
            if (value == mValue) {
                return key
            }
        }
        return -1
    }

    /**
     * Counts only entries set to true: {0:true, 1:false, 2:true} gives 2.
     */
    val selectedNum: Int
        get() {
            var num = 0
            val size = mCheckStates.size()
            for (i in 0 until size) {
                val key = mCheckStates.keyAt(i)
                // get the object by the key.
                val mValue = mCheckStates[key]
                if (mValue) {
                    num++
                }
            }
            return num
        }

    override fun initView(view: View) {
        super.initView(view)
        userEntity = intent.getParcelableExtra("KEY_DATA")

        listAdapter = KotlinAdapter.Builder<FileEntity>(R.layout.item_disk_list_layout)
            .addBindView { holder, item -> handleBind(holder, item) }
            .onItemClick { _, item -> onItemClicked(item) }
            .create()

        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = listAdapter

        requireView().findViewById<TextView>(R.id.tvSelectAll).onClick {
            // The label's current text doubles as the toggle state: if it reads "select all", tap
            // ticks everything, otherwise it clears.
            if (TextUtils.equals(requireView().findViewById<TextView>(R.id.tvSelectAll).text, getString(R.string.text_select_all))) {
                requireView().findViewById<TextView>(R.id.tvSelectAll)
                    .text = getString(R.string.text_cancel_select_all)
                // Ticks positions 0 to size-1 of the current data, which matches the position keys
                // read by handleBind and the save filter.
                listAdapter?.data?.onEachIndexed { index, fileEntity ->
                    mCheckStates.put(index, true)
                }
            } else {
                requireView().findViewById<TextView>(R.id.tvSelectAll).text = getString(R.string.text_select_all)
                // Clearing drops every key, which reads the same as all false.
                mCheckStates.clear()
            }
            requireView().findViewById<TextView>(R.id.tvFileNum)
                .text = getString(R.string.text_selected_x_file_folder, selectedNum)

            listAdapter?.notifyDataSetChanged()
        }

        requireView().findViewById<TextView>(R.id.tvBack).onClick {
            // Moves up one level by using the recorded parent of the current folder; an unknown
            // id, as at the root, falls back to "0". The title only changes if the parent folder
            // was visited before and its name is in naviMap.
            searchParentId = naviParentIdMap[searchParentId] ?: "0"
            if (naviMap.containsKey(searchParentId)) {
                requireView().findViewById<TextView>(R.id.tvNavigation)
                    .text = getString(R.string.text_my_share_x, naviMap[searchParentId])
            }

            // The navigation bar is hidden only at the root.
            requireView().findViewById<LinearLayout>(R.id.llNavigation).visibility(searchParentId != "0")

            // The root reloads the intent list; a deeper level goes through the folder-then-file
            // observer chain.
            if (searchParentId == "0") {
                getShareList()
            } else {
                getFolderList()
            }
        }

        requireView().findViewById<Button>(R.id.btnCancel).onClick {
            finish()
        }

        requireView().findViewById<Button>(R.id.btnSave).onClick {
            // With no token the save is dropped and a login prompt appears; after logging in the
            // user has to tap save again.
            if (TextUtils.isEmpty(GlobalSetting.token)) {
                DialogUtils.showTipDialog(
                    baseActivity,
                    getString(R.string.text_tip),
                    getString(R.string.text_please_login_tip),
                    mActionCancel = {},
                    mActionSure = {
                        DialogUtils.showLoginDialog(
                            baseActivity,
                            mActionLogin = { account ->
                                showProgress()
                                mUserViewModel.login(account)
                            },
                            mActionScan = {
                                ScanQrcodeActivity.start(requireActivity(), CommonKey.REQUEST_CODE_SHARE)
                            },
                            mActionCreateKey = {
                                mUserViewModel.register()
                            }
                        )
                    }
                )
                return@onClick
            }
            // Folders (fileType 0) and all other ticked types are split apart; unticked positions
            // are skipped because they default to false.
            val folders: MutableList<FileEntity>? = listAdapter?.data?.filterIndexed { index, fileEntity ->
                mCheckStates.get(index, false) && fileEntity.fileType == 0
            }?.toMutableList()

            val otherFiles: MutableList<FileEntity>? = listAdapter?.data?.filterIndexed { index, fileEntity ->
                mCheckStates.get(index, false) && fileEntity.fileType != 0
            }?.toMutableList()


            if (Lists.isEmpty(folders) && Lists.isEmpty(otherFiles)) {
                showToast(getString(R.string.text_select_should_save_file))
                return@onClick
            }

            // Files are placed before folders in the list handed to the picker.
            val files = Lists.newArrayList<FileEntity>()
            files.addAll(Lists.listToArrayList(otherFiles))
            files.addAll(Lists.listToArrayList(folders))
            SelectDestinationFolderFragment.startActivity(this, files, intent.getParcelableExtra<UserEntity>("KEY_DATA"), 2)
        }

        getShareList()
    }

    @Subscribe
    fun onMessage(event: QrcodeEvent) {
        // Scans started for other request codes are ignored; the sticky event is removed so it is
        // not delivered again.
        if (event.requestCode != CommonKey.REQUEST_CODE_SHARE) {
            return
        }
        EventBus.getDefault().removeStickyEvent(event)
        showProgress()
        mUserViewModel.login(event.qrcode)
    }

    private fun getShareList() {
        mCheckStates.clear()
        // Selection is cleared first because the positions are about to point at different items.
        listAdapter?.setNewInstance(intent.getParcelableArrayListExtra("KEY_LIST"))
    }

    override fun initObserver() {
        super.initObserver()
        // Storing the token here is what lets the next save tap get past the login check.
        mUserViewModel.loginSuccessLiveData.observe(this) { user ->
            dismissProgress()
            GlobalSetting.user = user?.toJson()
            GlobalSetting.userId = user?.id
            GlobalSetting.token = user?.token
        }

        // Registration is treated as a login, and a success dialog is shown as well.
        mUserViewModel.registerSuccessLiveData.observe(this) { user ->
            dismissProgress()
            GlobalSetting.user = user?.toJson()
            GlobalSetting.userId = user?.id
            GlobalSetting.token = user?.token
            DialogUtils.showLoginSuccessDialog(baseActivity)
        }

        // Folders replace the list, then the files of the same searchParentId are requested and
        // later appended. This order puts folders before files; if the files arrived first,
        // setNewInstance would wipe them.
        mViewModel.folderListLiveData.observe(this) {
            mCheckStates.clear()
            listAdapter?.setNewInstance(it?.toMutableList())

            getFileList()
        }

        mViewModel.fileListLiveData.observe(this) {
            // Appending does not move existing positions, but ticks are still reset here.
            mCheckStates.clear()
            listAdapter?.addData(it)
        }
    }

    private fun handleBind(holder: BaseViewHolder, item: FileEntity) {
        holder.getView<ImageView>(R.id.ivIcon)
            .setImageResource(item.fileIcon)

        holder.setText(R.id.tvTitle, item.fileName)
        // ptime is taken as seconds and multiplied to get milliseconds, so 60 becomes 60000 before
        // formatting.
        val format = (item.ptime.toLong() * 1000).toDateString(getTimeFormatStringYMD())
        val time = format + " " + item.fileSize_2
        holder.setText(R.id.tvTime, time)

        holder.getView<ImageView>(R.id.ivSelect)
            .onClick {
                // layoutPosition is read when the icon is tapped, not at bind time, so it follows
                // the row's current place.
                onSelectClick(holder.layoutPosition)
            }
        // The icon mirrors the tick state of the bound position and is redrawn by
        // notifyItemChanged or notifyDataSetChanged.
        holder.getView<ImageView>(R.id.ivSelect).setImageResource(
            if (mCheckStates.get(holder.layoutPosition, false)) R.drawable.vector_selected else R.drawable.vector_unselected
        )
    }


    private fun onItemClicked(item: FileEntity) {
        // 0 opens a folder, 1 to 4 go to handleOpenFile, and any other type only shows a tip
        // dialog.
        when (item.fileType) {
            // folder: open it and remember the navigation path
            0 -> {
                requireView().findViewById<LinearLayout>(R.id.llNavigation).visibility(true)
                // A null id falls back to "0", which the back button and the loaders treat as the
                // root.
                searchParentId = item.id ?: "0"
                naviMap[item.id ?: "0"] = item.fileName ?: ""
                // The parent is recorded so that the back button can climb to it later.
                naviParentIdMap[item.id ?: "0"] = item.parentId ?: "0"
                requireView().findViewById<TextView>(R.id.tvNavigation).text = getString(R.string.text_my_share_x, item.fileName)
                getFolderList()
            }
            1, 2, 3, 4 -> {
                handleOpenFile(item)
            }
            else -> {
                DialogUtils.showTipDialog(baseActivity, getString(R.string.text_tip), getString(R.string.text_only_can_download_to_phone))
            }
        }
    }

    fun handleOpenFile(item: FileEntity) {
        // Type 1 reaches this method but matches no branch, so nothing opens for it.
        when (item.fileType) {
            // image
            2 -> {
                ShowDetailImageFragment.start(this, item.getFileUrl())
            }
            // video
            3 -> {
                ShowDetailVideoActivity.startActivity(this, item)
            }
            // audio
            4 -> {
                // The playlist holds all audio items in the current list, in list order. For
                // [image, audio a, folder, audio b], tapping b opens [a, b] at index 1.
                val list =
                    Lists.listToArrayList(listAdapter?.data?.filter { it.fileType == 4 }
                        ?.toMutableList())
                list.forEachIndexed { index, fileEntity ->
                    if (TextUtils.equals(item.id, fileEntity.id)) {
                        DialogUtils.showAudioPlayerDialog(baseActivity, list, index)
                    }
                }
            }
        }
    }

    fun onSelectClick(position: Int) {
        // Toggles the flag, with a missing position counting as false, then redraws only that row
        // and the counter.
        mCheckStates.put(position, !mCheckStates.get(position, false))
        listAdapter?.notifyItemChanged(position)
        requireView().findViewById<TextView>(R.id.tvFileNum)
            .text = getString(R.string.text_selected_x_file_folder, selectedNum)

        // The label is reset to "select all" when any item is unticked. Ticking the last item one
        // by one does not switch it to the cancel text.
        val isSelectAll = selectedNum == listAdapter?.data?.size
        if (!isSelectAll) {
            requireView().findViewById<TextView>(R.id.tvSelectAll).text = getString(R.string.text_select_all)
        }
    }

    @Subscribe
    fun onMessageEvent(e: RefreshFileListEvent) {
        // Both events simply close the screen.
        finish()
    }

    @Subscribe
    fun onMessageEvent(e: SaveBBSFileSuccessEvent) {
        finish()
    }

    /**
     * "0" stands for the root, meaning the list passed in the intent.
     */
    var searchParentId = "0"

    /**
     * Folder id to name, filled when a folder is opened and read by the back button for the title;
     * the shown code never removes entries.
     */
    val naviMap: LinkedHashMap<String, String> = LinkedHashMap()

    val naviParentIdMap: LinkedHashMap<String, String> = LinkedHashMap()
    /**
     * parentId is the current searchParentId, and userId is null when no user came in the intent.
     */
    fun getFolderList() {
        mViewModel.folderList2(hashMapOf("parentId" to searchParentId, "userId" to userEntity?.id))
    }

    fun getFileList() {
        mViewModel.fileList2(hashMapOf("parentId" to searchParentId, "userId" to userEntity?.id))
    }
}
