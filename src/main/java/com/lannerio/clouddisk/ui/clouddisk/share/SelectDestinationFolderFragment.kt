/*
 * Lets the user browse cloud-disk folders, pick one as a destination, and then copy, move or save
 * files into it, or just return the chosen folder. The companion starters put a mode in KEY_TYPE,
 * and optionally a file list (KEY_KEY2), a user (KEY_DATA) or a post (KEY_INFO), into the intent
 * that initView later reads. Navigation state is searchParentId plus two maps that record each
 * opened folder's name and parent, which lets the back button climb one level at a time. Every
 * request goes through FileViewModel, and the LiveData observers in initObserver refresh the list
 * or show a success dialog that posts EventBus events and closes the screen.
 */
package com.lannerio.clouddisk.ui.clouddisk.share

import android.app.Activity
import android.text.TextUtils
import android.util.SparseBooleanArray
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.BBSEntity
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.event.JumpToFolderEvent
import com.lannerio.clouddisk.event.SaveBBSFileSuccessEvent
import com.lannerio.clouddisk.event.SelectMainTabEvent
import com.lannerio.clouddisk.event.SelectedFolderEvent
import com.lannerio.clouddisk.ui.clouddisk.detail.ShowDetailImageFragment
import com.lannerio.clouddisk.ui.clouddisk.detail.ShowDetailVideoActivity
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.disk.event.RefreshFileEvent
import com.lannerio.disk.view.file.viewmodel.FileViewModel
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseLazyListFragment
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.event.LoginEvent
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.ext.getTimeFormatStringYMD
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.toDateString
import com.lannerio.framework.core.ext.visibility
import com.lannerio.framework.core.utils.IdsUtil
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.framework.core.utils.LogUtils
import com.lannerio.kernel.config.GlobalSetting

import org.greenrobot.eventbus.EventBus

/**
 * Opened inside a parent activity by IntentBuilder.startParentActivity, so the intent read
 * throughout holds the extras the companion starters put there.
 */
class SelectDestinationFolderFragment :
    BaseLazyListFragment() {

    /**
     * Declared lateinit, so reading it before it is assigned throws instead of returning null.
     */
    @BindViewModel
    lateinit var mViewModel: FileViewModel

    /**
     * Stays null until initView builds it, and every use goes through ?., so earlier calls do
     * nothing.
     */
    var listAdapter: BaseQuickAdapter<FileEntity, BaseViewHolder>? =
        null

    /**
     * Single-selection state keyed by adapter position: onSelectClick keeps at most one entry, and
     * every list reload clears it so old positions do not carry over to new data.
     */
    var mCheckStates = SparseBooleanArray()

    /**
     * Id of the folder being shown, which is also the parentId sent by save and new-folder
     * requests; "0" is the root, where the navigation bar is hidden and the text falls back to My
     * Disk.
     */
    var searchParentId = "0"
    /**
     * Folder id to display name, filled only when a folder is opened; the root has no entry, so
     * lookups for it fall back to "".
     */
    val naviMap = LinkedHashMap<String, String>()
    /**
     * Folder id to parent id, so the back button can move up one level; entries are never removed,
     * and reopening a folder overwrites its entry.
     */
    val naviParentIdMap = LinkedHashMap<String, String>()

    companion object {
        // Defaults to type 4, the pick-only mode: no files are passed, the button reads confirm,
        // and saving only posts SelectedFolderEvent.
        fun startActivity(activity: Activity?, type: Int = 4) {
            IntentBuilder.Builder()
                .putExtra("KEY_TYPE", type)
                .startParentActivity(activity, SelectDestinationFolderFragment::class.java)
        }

        // Type 0 copies the passed files, 1 moves them; ids are taken from the list when saving.
        fun startActivity(activity: Activity?, files: ArrayList<FileEntity>, type: Int = 0) {
            IntentBuilder.Builder()
                .putExtra("KEY_TYPE", type)
                .putExtra("KEY_KEY2", files)
                .startParentActivity(activity, SelectDestinationFolderFragment::class.java)
        }

        fun startActivity(fragment: Fragment?, files: ArrayList<FileEntity>, type: Int = 0) {
            IntentBuilder.Builder()
                .putExtra("KEY_TYPE", type)
                .putExtra("KEY_KEY2", files)
                .startParentActivity(fragment?.requireActivity(), SelectDestinationFolderFragment::class.java)
        }

        // The user's id is sent as shareUserId when type is 2.
        fun startActivity(fragment: Fragment?, files: ArrayList<FileEntity>, userEntity: UserEntity?, type: Int = 0) {
            IntentBuilder.Builder()
                .putExtra("KEY_TYPE", type)
                .putExtra("KEY_KEY2", files)
                .putExtra("KEY_DATA", userEntity)
                .startParentActivity(fragment?.requireActivity(), SelectDestinationFolderFragment::class.java)
        }

        // Defaults to type 3, where the post supplies the article id or the author id, depending
        // on the files' snapshotId.
        fun startActivity(fragment: Fragment?, files: ArrayList<FileEntity>, bbsEntity: BBSEntity , type: Int = 3) {
            IntentBuilder.Builder()
                .putExtra("KEY_TYPE", type)
                .putExtra("KEY_KEY2", files)
                .putExtra("KEY_INFO", bbsEntity)
                .startParentActivity(fragment?.requireActivity(), SelectDestinationFolderFragment::class.java)
        }
    }


    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.apply {
            mContentLayoutId = R.layout.fragment_select_destination_folder_layout
            mTitleText = getString(R.string.text_select_destination_folder)
        }
    }

    /**
     * Walks the entries in ascending key order and returns the key of the first whose value equals
     * target. An empty array or no match gives -1.
     */
    fun getKeyByValue(target: Boolean): Int {
        // Because onSelectClick leaves at most one true entry, getKeyByValue(true) gives the
        // selected position: after onSelectClick(3) it returns 3, and after a list reload it
        // returns -1.
        val sparseBooleanArray = mCheckStates

        val size = sparseBooleanArray.size()
        if (size > 0) {
            var i = 0
            while (true) {
                val next = i + 1
                val keyAt: Int = sparseBooleanArray.keyAt(i)
                if (target == sparseBooleanArray.valueAt(i)) {
                    return keyAt
                }
                if (next >= size) {
                    break
                }
                i = next
            }
        }
        return -1
    }

    override fun initView(view: View) {
        super.initView(view)

        // Null when there is no intent; null then matches no save branch, and the button shows the
        // save text.
        val type = intent?.getIntExtra("KEY_TYPE", 0)

        requireView().findViewById<Button>(R.id.btnSave).setText(if (type == 4) R.string.confirm else R.string.text_save)

        val userEntity = intent?.getParcelableExtra<UserEntity>("KEY_DATA")
        val bbsEntity = intent?.getParcelableExtra<BBSEntity>("KEY_INFO")


        listAdapter = KotlinAdapter.Builder<FileEntity>(R.layout.item_select_folder_layout)
            .addBindView { holder, item -> handleBind(holder, item) }
            .onItemClick { _, item -> onItemClicked(item) }
            .create()

        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = listAdapter

        // Example: root → A (parent "0") → B (parent A). On B, back sets searchParentId to A,
        // which is in naviMap, so the text reads My Disk>A. Back again gives "0", which has no
        // name, so My Disk is shown and the bar is hidden. At the root the lookup misses and the
        // id stays "0".
        requireView().findViewById<TextView>(R.id.tvBack).onClick {
            searchParentId = naviParentIdMap[searchParentId] ?: "0"
            if(naviMap.containsKey(searchParentId)){
                requireView().findViewById<TextView>(R.id.tvNavigation).text = getString(R.string.text_my_disk) +">" + naviMap[searchParentId]
                requireView().findViewById<TextView>(R.id.tvSelected).text = getString(R.string.text_select_destination_folder_x, naviMap[searchParentId])

            }else{
                requireView().findViewById<TextView>(R.id.tvSelected).text = getString(R.string.text_select_destination_folder_x, getString(R.string.text_my_disk))

            }
            requireView().findViewById<LinearLayout>(R.id.llNavigation).visibility(!TextUtils.equals(  searchParentId, "0"))
            getFolderList()
        }
        //保存
        requireView().findViewById<Button>(R.id.btnSave).onClick {
            // Without a token it only offers login and returns before any progress is shown or any
            // request is made.
            if(TextUtils.isEmpty(GlobalSetting.token)){
                DialogUtils.showTipDialog(baseActivity as FragmentActivity , getString(R.string.text_tip) , getString(R.string.text_please_login_tip) , mActionCancel = {} ,  mActionSure = {
                    //发送登录页未登录事件
                    EventBus.getDefault().post(LoginEvent())
                })

                return@onClick
            }
            showProgress()
            // Null when no file list was passed; it is then sent as null in the request map.
            val ids = intent?.getParcelableArrayListExtra<FileEntity> ("KEY_KEY2")?.map { it.id }
            when (type) {
                0 -> {
                    //复制文件到文件夹
                    mViewModel.copyFile(hashMapOf("ids" to ids, "parentId" to searchParentId ))
                }
                1 -> {
                    mViewModel.moveFile(hashMapOf("ids" to ids, "parentId" to searchParentId ))
                }
                2 -> {
                    mViewModel.saveShareFiles(hashMapOf("ids" to ids, "parentId" to searchParentId , "shareUserId" to userEntity?.id))
                }

                3 -> {
                   // The first file decides for the whole list: a nonzero snapshotId sends every
                   // file's snapshotId with the article id; otherwise it sends the plain ids with
                   // the post author as shareUserId. An empty or missing list sends nothing.
                   intent?.getParcelableArrayListExtra<FileEntity>("KEY_KEY2")?.let {
                       val first = it.getOrNull(0) ?: return@let
                       if(first.snapshotId != 0L){
                           mViewModel.saveSnapShotFiles(hashMapOf("ids" to it.map { it.snapshotId }, "parentId" to searchParentId , "articleId" to bbsEntity?.id))
                       }else{
                           mViewModel.saveShareFiles(hashMapOf("ids" to it.map { it.id }, "parentId" to searchParentId , "shareUserId" to bbsEntity?.author?.id))
                       }
                   }

                }

                // Makes no request, so the progress shown above is dismissed at once; at the root
                // the name sent is "" because naviMap has no "0" entry.
                4 -> {
                    dismissProgress()
                    EventBus.getDefault().post(SelectedFolderEvent(searchParentId , naviMap[searchParentId] ?: ""))
                    finish()
                }
            }

        }

        requireView().findViewById<Button>(R.id.btnNewFolder).onClick {
            baseActivity?.let {
                // The dialog callback gets the typed name and creates the folder under the current
                // folder; addFolderSuccess then reloads the list.
                DialogUtils.showInputDialog(it, getString(R.string.text_new_folder), getString(R.string.text_new_folder)) {
                    showProgress()
                    mViewModel.addFolder(
                        hashMapOf(
                            "fileName" to it,
                            "parentId" to searchParentId,
                            "token" to GlobalSetting.token
                        )
                    )
                }
            }
        }

        // First load, for the root, because searchParentId starts as "0".
        getFolderList()
    }

    private fun handleBind(holder: BaseViewHolder, item: FileEntity) {
        holder.getView<ImageView>(R.id.ivIcon).setImageResource(item.fileIcon)
        holder.setText(R.id.tvTitle, item.fileName)
        // ptime is multiplied by 1000 before it is formatted as a year-month-day date, and the
        // size text is appended after a space.
        holder.setText(R.id.tvTime, (item.ptime * 1000).toDateString(getTimeFormatStringYMD()) + " " + item.fileSize_2)
    }

    private fun onItemClicked(item: FileEntity) {
        val isFolder = item.isFolder
        // isFolder 1 opens the folder: it records its name and parent for the back button, updates
        // both labels and loads its children.
        if (isFolder == 1) {
            requireView().findViewById<LinearLayout>(R.id.llNavigation).visibility(true)
            searchParentId = item.id ?: "0"
            naviMap[item.id ?: "0"] = item.fileName ?: ""
            naviParentIdMap[item.id ?: "0"] = item.parentId ?: "0"
            requireView().findViewById<TextView>(R.id.tvNavigation).text = getString(R.string.text_my_disk) +">" + item.fileName
            requireView().findViewById<TextView>(R.id.tvSelected).text = getString(R.string.text_select_destination_folder_x, item.fileName)
            getFolderList()
        }else{
            // Other items are previewed by fileType: 2 as an image, 3 as a video, 4 in the audio
            // player; any other type only shows a tip.
            val type = item.fileType
            when (type) {
                2 -> {
                    ShowDetailImageFragment.start(this, item.getFileUrl())
                }
                3 -> {
                    ShowDetailVideoActivity.startActivity(this, item)
                }
                4 -> {
                    // The playlist is every audio item in the current list, starting at the tapped
                    // one; with [audio a, folder, audio b], tapping b gives [a, b] at index 1.
                    val mList = listAdapter?.data?.filter { it.fileType == 4 }
                    val arrayListTo = Lists.listToArrayList(mList)
                    arrayListTo.forEachIndexed { index, item1 ->
                        if (TextUtils.equals(item.id, item1.id)) {
                            DialogUtils.showAudioPlayerDialog(baseActivity as AppCompatActivity, arrayListTo, index)
                        }
                    }
                }
                else -> {
                    DialogUtils.showTipDialog(baseActivity as FragmentActivity , getString(R.string.text_tip) ,getString(R.string.text_only_local_download_tip) )
                }
            }
        }
    }



    /**
     * Clears every check and marks only the given position, then redraws just that row.
     */
    fun onSelectClick( position: Int) {
        mCheckStates.clear()
        mCheckStates.put(position, true)
        listAdapter?.notifyItemChanged(position)
    }


    /**
     * Counts addFileSuccess emissions; its value is only logged and never reset.
     */
    var addFileSize: Int = 0
    /**
     * Asks for the children of searchParentId; the result arrives through folderListLiveData,
     * which replaces the list.
     */
    fun getFolderList() {
        mViewModel.folderList(
            hashMapOf("parentId"  to searchParentId)
        )
    }

    override fun initObserver() {
        super.initObserver()
        // Each result dismisses progress, clears selection and replaces the whole list. Entries
        // with a null id are always kept, and without a KEY_KEY2 list the `!= true` test keeps
        // every entry.
        mViewModel.folderListLiveData.observe(this, {
            dismissProgress()
            mCheckStates.clear()
            // Hide the files that are being copied or moved themselves
            listAdapter?.setNewInstance(it?.data?.filter { file ->
                file.id == null || intent?.getParcelableArrayListExtra<FileEntity> ("KEY_KEY2")?.any { it.id == file.id } != true
            }?.toMutableList())
        })
        // After a copy, confirming the dialog posts RefreshFileEvent and closes the screen.
        mViewModel.copyFileSuccess.observe(this, {
            DialogUtils.showTipDialog(baseActivity as FragmentActivity ,
                getString(R.string.text_tip) ,
                getString(R.string.text_save_success_and_to_see) ,
                mActionSure = {
                    EventBus.getDefault().post(RefreshFileEvent())
                    finish()
                })
        })
        //移动文件到文件夹
        mViewModel.moveFileSuccess.observe(this, {
            DialogUtils.showTipDialog(baseActivity as FragmentActivity ,
                getString(R.string.text_tip) ,
                getString(R.string.text_save_success_and_to_see) ,
                mActionSure = {
                    EventBus.getDefault().post(RefreshFileEvent())
                    finish()
                })
        })
        //保存分享文件到文件夹
        mViewModel.saveShareFilesSuccess.observe(this, {
            // For saved shared files, confirming switches to main tab 0, jumps to the destination
            // folder, posts both the BBS-saved event and a refresh, then closes the screen.
            DialogUtils.showTipDialog(baseActivity as FragmentActivity ,
                getString(R.string.text_tip) ,
                getString(R.string.text_save_success_and_to_see) ,
                mActionSure = {
                    EventBus.getDefault().post(SelectMainTabEvent(0))
                    EventBus.getDefault().post(JumpToFolderEvent(searchParentId , naviMap[searchParentId] ?: ""))
                    EventBus.getDefault().post(SaveBBSFileSuccessEvent())
                    EventBus.getDefault().post(RefreshFileEvent())
                    finish()
                })
        })
        //新建文件夹
        mViewModel.addFolderSuccess.observe(this, {
            // Reloads the current folder so the new folder appears, and posts a jump to that
            // folder with its name, or "" at the root.
            dismissProgress()
            EventBus.getDefault().post(JumpToFolderEvent(searchParentId , naviMap[searchParentId] ?: ""))
            getFolderList()
        })

        //保存单个文件
        mViewModel.addFileSuccess.observe(this, {
            // The counter is compared with the number of passed files only for logging; the dialog
            // is shown on every emission.
            addFileSize++
            LogUtils.error("addFileSize:${addFileSize}")
            LogUtils.error("addFileSize2:${intent?.getParcelableArrayListExtra<FileEntity> ("KEY_KEY2")?.size}")
            LogUtils.error("${addFileSize == intent?.getParcelableArrayListExtra<FileEntity> ("KEY_KEY2")?.size}")
            dismissProgress()
            DialogUtils.showTipDialog(baseActivity as FragmentActivity ,
                getString(R.string.text_tip) ,
                getString(R.string.text_save_success_and_to_see) ,
                mActionSure = {
                    EventBus.getDefault().post(SelectMainTabEvent(0))
                    EventBus.getDefault().post(JumpToFolderEvent(searchParentId , naviMap[searchParentId] ?: ""))
                    finish()
                })
        })

        //保存快照多个文件
        mViewModel.saveSnapshotShareFilesSuccess.observe(this, {
            // Like the shared-file success, except that no RefreshFileEvent is posted.
            DialogUtils.showTipDialog(baseActivity as FragmentActivity ,
                getString(R.string.text_tip) ,
                getString(R.string.text_save_success_and_to_see) ,
                mActionSure = {
                    EventBus.getDefault().post(SelectMainTabEvent(0))
                    EventBus.getDefault().post(JumpToFolderEvent(searchParentId , naviMap[searchParentId] ?: ""))
                    EventBus.getDefault().post(SaveBBSFileSuccessEvent())
                    finish()
                })
        })
    }


    /**
     * Reloads the folder in searchParentId whenever the base class triggers a lazy load.
     */
    override fun lazyLoad() {
        getFolderList()
    }

}
