/*
 * Shows a list of shared files passed in through the intent and lets the user tick items, browse
 * into folders, open media and save the ticked items to a chosen destination folder, asking for
 * login first when no token is stored. The root list comes from the intent extra "KEY_LIST".
 * Entering a folder asks DiskViewModel for its subfolders. That observer replaces the list and
 * then requests the folder's files, which are appended, so folders are listed before files.
 * Selection lives in mCheckStates keyed by adapter position and is cleared on every reload. Two
 * navigation maps let the back button climb one folder level at a time.
 */
package com.lannerio.clouddisk.view.clouddisk.share

import android.text.TextUtils
import android.util.SparseBooleanArray
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.entity.QrcodeEvent
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.event.RefreshFileListEvent
import com.lannerio.clouddisk.event.SaveBBSFileSuccessEvent
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.clouddisk.view.clouddisk.detail.ShowDetailImageFragment
import com.lannerio.clouddisk.view.clouddisk.detail.ShowDetailVideoActivity
import com.lannerio.clouddisk.ui.common.ScanQrcodeActivity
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

class ShareResultFragment : BaseViewModelFragment() {
    @BindViewModel
    lateinit var mViewModel: DiskViewModel
    @BindViewModel
    lateinit var mUserViewModel: UserViewModel
    @BindViewModel
    lateinit var mIpfsViewModel: IpfsViewModel

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.apply {
            mContentLayoutId = R.layout.fragment_share_result_layout
            mHasTitle = true
            mTitleText = getString(R.string.text_share_result)
        }
    }

    /**
     * Keys are adapter positions, not entity ids, and a missing key reads as unselected. Each
     * reload clears it, so ticks from a previous list never land on different items.
     */
    var mCheckStates: SparseBooleanArray = SparseBooleanArray()
    var listAdapter: BaseQuickAdapter<FileEntity, BaseViewHolder>? = null
    /**
     * "0" stands for the root share list taken from the intent; any other value is a folder id
     * sent as parentId.
     */
    var searchParentId: String = "0"
    /**
     * Folder id to name, used for the navigation title; naviParentIdMap maps folder id to parent
     * id for the back button. Entries are added on entering a folder and never removed.
     */
    val naviMap:LinkedHashMap<String,String> = LinkedHashMap<String,String>()
    val naviParentIdMap:LinkedHashMap<String,String> = LinkedHashMap<String,String>()

    var userEntity: UserEntity? = null

    /**
     * Scans the array in key order and returns the first position whose stored state equals value,
     * or -1 if none does.
     */
    fun getKeyByValue(value: Boolean): Int {
        for (i in 0 until mCheckStates.size()) {
            val key = mCheckStates.keyAt(i)
            val obj = mCheckStates.valueAt(i)
            if (if (value) value == obj else value == obj) {
                return key
            }
        }
        return -1
    }

    /**
     * Counts only true entries, because untoggled positions stay in the array as false; e.g.
     * ticking then unticking position 2 leaves one entry and a count of 0.
     */
    fun getSelectedNum(): Int {
        var count = 0
        for (i in 0 until mCheckStates.size()) {
            val key = mCheckStates.keyAt(i)
            val obj = mCheckStates.valueAt(i)
            if (obj) {
                count += 1
            }
        }
        return count
    }

    override fun initView(view: View) {
        super.initView(view)

        // Its id is sent as userId in every folder and file query.
        userEntity = intent.getParcelableExtra("KEY_DATA")
        listAdapter = KotlinAdapter.Builder<FileEntity>(R.layout.item_disk_list_layout)
            .addBindView { holder, item ->
                handleBind(holder, item)
            }
            .onItemClick { holder, item ->
                onItemClicked(item)
            }
            .create()
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = listAdapter

        requireView().findViewById<TextView>(R.id.tvSelectAll).onClick {
            // The label's current text decides the direction: "select all" marks every current
            // position true, otherwise all ticks are cleared.
            if (TextUtils.equals(requireView().findViewById<TextView>(R.id.tvSelectAll).text, getString(R.string.text_select_all))) {
                requireView().findViewById<TextView>(R.id.tvSelectAll).text = getString(R.string.text_cancel_select_all)
                listAdapter?.data?.forEachIndexed { index, _ ->
                    mCheckStates.put(index, true)
                }
            } else {
                requireView().findViewById<TextView>(R.id.tvSelectAll).text = getString(R.string.text_select_all)
                mCheckStates.clear()
            }
            requireView().findViewById<TextView>(R.id.tvFileNum).text = getString(R.string.text_selected_x_file_folder, getSelectedNum())
            listAdapter?.notifyDataSetChanged()
        }

        requireView().findViewById<TextView>(R.id.tvBack).onClick {
            // Steps to the parent of the current folder, falling back to root for an unknown id;
            // e.g. inside B whose parent is A, searchParentId becomes A and the title shows A's
            // name if A was visited.
            searchParentId = naviParentIdMap[searchParentId] ?: "0"
            if (naviMap.containsKey(searchParentId)) {
                requireView().findViewById<TextView>(R.id.tvNavigation).text = getString(R.string.text_my_share_x, naviMap[searchParentId])
            }
            requireView().findViewById<View>(R.id.llNavigation).visibility(searchParentId != "0")
            if (searchParentId == "0") getShareList() else getFolderList()
        }

        requireView().findViewById<Button>(R.id.btnCancel).onClick {
            finish()
        }

        requireView().findViewById<Button>(R.id.btnSave).onClick {
            // Without a token the user can log in by message, scan a QR code (request code 1006,
            // answered through onMessage) or register; nothing is saved on this path.
            if (GlobalSetting.token.isNullOrEmpty())
                DialogUtils.showTipDialog(baseActivity, getString(R.string.text_tip), getString(R.string.text_please_login_tip), {

                }, mActionSure = {
                    DialogUtils.showLoginDialog(baseActivity, { message ->
                        showProgress()
                        mUserViewModel.login(message)
                    }, {
                        ScanQrcodeActivity.start(requireActivity(), 1006)
                    }, {
                        mUserViewModel.register()
                    })
                })
            else {
                // Splits the ticked positions into folders (fileType 0) and everything else.
                val folderList = listAdapter?.data?.filterIndexed { index, item ->
                    mCheckStates.get(index, false) && item.fileType == 0
                }
                val fileList = listAdapter?.data?.filterIndexed { index, item ->
                    mCheckStates.get(index, false) && item.fileType != 0
                }

                // With nothing ticked, a hint is shown and the click ends here.
                if (Lists.isEmpty(folderList) && Lists.isEmpty(fileList)) {
                    val hint = getString(R.string.text_select_should_save_file)
                    showToast(hint)
                    return@onClick
                }

                // Files first, then folders
                val saveList = Lists.newArrayList<FileEntity>()
                saveList.addAll(Lists.listToArrayList(fileList))
                saveList.addAll(Lists.listToArrayList(folderList))

                // The user is read again from the intent, and request code 2 goes to the
                // destination picker.
                SelectDestinationFolderFragment.startActivity(this@ShareResultFragment, saveList, intent.getParcelableExtra<UserEntity>("KEY_DATA"), 2)
            }
        }

        // Starts at the root list.
        getShareList()
    }

    @Subscribe
    fun onMessage(event: QrcodeEvent) {
        when (event.requestCode) {
            1006 -> {
                // Only request code 1006 is handled; removing the sticky event keeps it from being
                // delivered again.
                EventBus.getDefault().removeStickyEvent(event)

                showProgress()
                mUserViewModel.login(event.qrcode)
            }
        }
    }

    private fun getShareList() {
        mCheckStates.clear()
        // The root list is re-read from the intent on each return to root, replacing whatever
        // folder contents were shown.
        listAdapter?.setNewInstance(intent.getParcelableArrayListExtra<FileEntity>("KEY_LIST"))
    }

    override fun initObserver() {
        super.initObserver()

        // Stores the user as JSON plus id and token in GlobalSetting; a null user clears all
        // three.
        mUserViewModel.loginSuccessLiveData.observe(this, { user ->
            dismissProgress()

            GlobalSetting.user = if (user == null) null else user.toJson()
            GlobalSetting.userId = user?.id
            GlobalSetting.token = user?.token
        })
        mUserViewModel.registerSuccessLiveData.observe(this, { user ->
            dismissProgress()

            GlobalSetting.user = if (user == null) null else user.toJson()
            GlobalSetting.userId = user?.id
            GlobalSetting.token = user?.token
            // Registration also shows a success dialog, which plain login does not.
            DialogUtils.showLoginSuccessDialog(baseActivity)
        })

        // Replaces the list with the subfolders, then fetches files for the same searchParentId so
        // they are appended below.
        mViewModel.folderListLiveData.observe(this, { list ->
            mCheckStates.clear()
            listAdapter?.setNewInstance(list?.toMutableList());

            getFileList()
        })

        // Appends rather than replaces, relying on the folder observer having just reset the list.
        mViewModel.fileListLiveData.observe(this, { list ->
            mCheckStates.clear()
            listAdapter?.apply {
                addData(list)
            }
        })
    }

    private fun handleBind(holder: BaseViewHolder, item: FileEntity) {
        holder.getView<ImageView>(com.lannerio.clouddisk.release.R.id.ivIcon).setImageResource(item.fileIcon)
        holder.setText(com.lannerio.clouddisk.release.R.id.tvTitle, item.fileName)
        // ptime is scaled by 1000 before formatting, so it is treated as seconds; e.g.
        // 1,700,000,000 becomes 1,700,000,000,000 ms.
        holder.setText(com.lannerio.clouddisk.release.R.id.tvTime, (item.ptime * 1000).toDateString(getTimeFormatStringYMD()) + " ${item.fileSize_2}")

        val ivSelect = holder.getView<ImageView>(R.id.ivSelect)
        ivSelect.onClick {
            // Reads layoutPosition at click time, so the toggle follows the row's current position
            // rather than the one at bind time.
            onSelectClick(holder.layoutPosition)
        }
        // The tick icon is redrawn from mCheckStates on every bind, which is why toggles call
        // notifyItemChanged.
        ivSelect.setImageResource(if (mCheckStates[holder.layoutPosition, false]) R.drawable.vector_selected else R.drawable.vector_unselected)
    }

    private fun onItemClicked(item: FileEntity) {
        when (item.fileType) {
            // handleOpenFile acts only on types 2, 3 and 4, so type 1 opens nothing.
            1, 2, 3, 4 -> handleOpenFile(item)
            0 -> {
                requireView().findViewById<View>(R.id.llNavigation).visibility(true)

                // Records the folder's name and parent before loading it, so the back button can
                // return one level up.
                searchParentId = item.id ?: "0"
                naviMap[item.id ?: "0"] = item.fileName ?: ""
                naviParentIdMap[item.id ?: "0"] = item.parentId ?: "0"
                requireView().findViewById<TextView>(R.id.tvNavigation).text = getString(R.string.text_my_share_x, item.fileName)
                getFolderList()
            }
            else -> DialogUtils.showTipDialog(baseActivity, getString(R.string.text_tip), getString(R.string.text_only_can_download_to_phone))
        }
    }

    fun handleOpenFile(item: FileEntity) {
        when (item.fileType) {
            2 -> ShowDetailImageFragment.start(this@ShareResultFragment, item.fileUrl)
            3 -> ShowDetailVideoActivity.startActivity(this@ShareResultFragment, item)
            4 -> DialogUtils.showAudioPlayerDialog(baseActivity,  item.fileName?:"", item.fileUrl)
        }
    }

    fun onSelectClick(position: Int) {
        // Flips the stored state, treating a missing key as false.
        mCheckStates.put(position, !mCheckStates.get(position, false))
        listAdapter?.notifyItemChanged(position)
        requireView().findViewById<TextView>(R.id.tvFileNum).text = getString(R.string.text_selected_x_file_folder, getSelectedNum())

        var selectAll = false
        // Only resets the label to "select all" when not every item is ticked; ticking every row
        // one by one leaves the label as it was.
        if (getSelectedNum() == listAdapter?.data?.size) selectAll = true

        if (!selectAll) requireView().findViewById<TextView>(R.id.tvSelectAll).setText(R.string.text_select_all)
    }

    /**
     * Both a refresh and a successful save close this screen.
     */
    @Subscribe
    fun onMessageEvent(e: RefreshFileListEvent) {
        finish()
    }

    @Subscribe
    fun onMessageEvent(e: SaveBBSFileSuccessEvent) {
        finish()
    }

    fun getFolderList() {
        // Results arrive through folderListLiveData, whose observer then calls getFileList.
        mViewModel.folderList2(hashMapOf("parentId" to searchParentId, "userId" to userEntity?.id))
    }
    fun getFileList() {
        // Results arrive through fileListLiveData and are appended after the folders.
        mViewModel.fileList2(hashMapOf("parentId" to searchParentId, "userId" to userEntity?.id))
    }
}
