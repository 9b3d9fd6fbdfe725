/*
 * Shows a folder picker over the user's cloud disk and sends the chosen folder as the destination
 * for files passed in through the intent. The adapter's item clicks and the back button change
 * `searchParentId`, and each change reloads that folder through `getFolderList`; `naviMap` and
 * `naviParentIdMap` record the name and parent of every folder entered so the back button can walk
 * up. The save button picks a `DiskViewModel` request from the `KEY_TYPE` extra: copy, move, save
 * shared files, or save forum/snapshot files. Observers on the view model's LiveData refresh the
 * list, confirm success with a dialog, post EventBus events that switch to the disk tab and open
 * the target folder, and finish the screen.
 */
package com.lannerio.clouddisk.view.clouddisk.share

import android.app.Activity
import android.text.TextUtils
import android.util.SparseBooleanArray
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.BBSEntity
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.event.JumpToFolderEvent
import com.lannerio.clouddisk.event.SaveBBSFileSuccessEvent
import com.lannerio.clouddisk.event.SelectMainTabEvent
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.clouddisk.view.clouddisk.detail.ShowDetailImageFragment
import com.lannerio.clouddisk.view.clouddisk.detail.ShowDetailVideoActivity
import com.lannerio.clouddisk.viewmodel.DiskViewModel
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

class SelectDestinationFolderFragment : BaseLazyListFragment() {
    /**
     * Supplies the layout and title to the base fragment; `super` runs first so these two values
     * override whatever defaults it sets.
     */
    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.apply {
            mContentLayoutId = R.layout.fragment_select_destination_folder_layout
            mTitleText = getString(R.string.text_select_destination_folder)
        }
    }

    /**
     * Built in `initView`, so it stays null until then; `onSelectClick` and the list observer use
     * safe calls to cope with that.
     */
    var listAdapter: BaseQuickAdapter<FileEntity, BaseViewHolder>? = null
    /**
     * Holds single-choice selection state keyed by adapter position; `onSelectClick` keeps at most
     * one entry, and each new folder list clears it.
     */
    var mCheckStates = SparseBooleanArray()
    /**
     * Scans entries in key order and returns the key of the first whose value equals `boolean`,
     * e.g. states {3→true} give 3 for true.
     */
    fun getKeyByValue(boolean: Boolean) :Int{
        for (i in 0 until mCheckStates.size()) {
            val key = mCheckStates.keyAt(i)
            val value = mCheckStates.valueAt(i)
            if (boolean == value) {
                return key
            }
        }
        // Returned when the array is empty or no entry holds the requested value.
        return -1
    }

    @BindViewModel
    lateinit var mViewModel: DiskViewModel

    override fun initView(view: View) {
        super.initView(view)
        // Null when the host has no intent, and then no save branch below matches; 0 (copy) when
        // the extra is absent.
        val requestType = intent?.getIntExtra("KEY_TYPE", 0)
        val shareUser = intent?.getParcelableExtra<UserEntity>("KEY_DATA")
        val bbsEntity = intent?.getParcelableExtra<BBSEntity>("KEY_INFO")
        listAdapter = KotlinAdapter
            .Builder<FileEntity>(R.layout.item_select_folder_layout)
            .addBindView { holder, item ->
                holder.getView<ImageView>(com.lannerio.clouddisk.release.R.id.ivIcon)
                    .setImageResource(item.fileIcon)
                holder.setText(com.lannerio.clouddisk.release.R.id.tvTitle, item.fileName)
                // `ptime` is multiplied by 1000, so it is read as seconds and passed on in
                // milliseconds, e.g. 1,700,000,000 becomes 1,700,000,000,000, then formatted as a
                // date and joined with the size text.
                holder.setText(
                    com.lannerio.clouddisk.release.R.id.tvTime,
                    (item.ptime * 1000).toDateString(getTimeFormatStringYMD())
                            + " " + item.fileSize_2
                )
            }.onItemClick { _, item ->
                //点击条目
                when {
                    // Opening a folder makes it the current folder and records its name and
                    // parent, so the back button can later restore labels and climb one level.
                    item.isFolder == 1 -> {//文件夹
                        requireView().findViewById<View>(R.id.llNavigation)
                            .visibility(true)
                        // A null id falls back to "0", the root, so the list reloads the top level
                        // instead of failing.
                        searchParentId = item.id ?: "0"
                        naviMap.put(item.id ?: "0", item.fileName ?: "")
                        naviParentIdMap.put(item.id ?: "0", item.parentId ?: "0")
                        // The bar shows only the root label and the current folder name, not the
                        // full path.
                        requireView().findViewById<TextView>(R.id.tvNavigation).text =
                            getString(R.string.text_my_disk) + ">" + item.fileName
                        requireView().findViewById<TextView>(R.id.tvSelected).text =
                            getString(R.string.text_select_destination_folder_x, item.fileName)

                        getFolderList()
                    }
                    else -> {
                        // Files are previewed by type: 2 opens an image viewer, 3 a video screen,
                        // 4 an audio dialog; any other type only shows a tip.
                        when (item.fileType) {
                            2 -> ShowDetailImageFragment.start(this, item.fileUrl)
                            3 -> ShowDetailVideoActivity.startActivity(this, item)
                            4 -> DialogUtils.showAudioPlayerDialog(
                                baseActivity as AppCompatActivity,
                                item.fileName ?: "", item.fileUrl
                            )
                            else -> DialogUtils.showTipDialog(
                                baseActivity,
                                getString(R.string.text_tip),
                                getString(R.string.text_only_local_download_tip)
                            )
                        }
                    }
                }
            }.create()

        requireView().findViewById<RecyclerView>(R.id.recyclerView)
            .apply {
                adapter = listAdapter
            }
        requireView().findViewById<TextView>(R.id.tvBack).onClick {
            // Moves up one level using the recorded parent. For example, entering A (id "12",
            // parent "0") and then B (id "34", parent "12") makes one tap go to "12", which shows
            // "A", and a second tap go to "0".
            searchParentId = naviParentIdMap[searchParentId] ?: "0"
            // The root "0" is never put in `naviMap`, so reaching it takes the else branch, which
            // labels the selection with the root name.
            if (naviMap.containsKey(searchParentId)) {
                requireView().findViewById<TextView>(R.id.tvNavigation).text =
                    getString(R.string.text_my_disk) + ">" + naviMap[searchParentId].toString()
                requireView().findViewById<TextView>(R.id.tvSelected).text =
                    getString(R.string.text_select_destination_folder_x, naviMap[searchParentId])
            } else {
                requireView().findViewById<TextView>(R.id.tvSelected).text =
                    getString(
                        R.string.text_select_destination_folder_x,
                        getString(R.string.text_my_disk)
                    )
            }
            // The navigation bar is hidden only at the root, e.g. after climbing back to "0".
            requireView().findViewById<View>(R.id.llNavigation)
                .visibility(!TextUtils.equals(searchParentId, "0"))
            getFolderList()
        }

        // Sends the current folder `searchParentId` as the destination, with the ids of the files
        // passed in `KEY_KEY2`.
        requireView().findViewById<Button>(R.id.btnSave).onClick {

            //区分是哪个接口
            if (TextUtils.isEmpty(GlobalSetting.token)) {
                // Without a login token no request is sent and no progress is shown; confirming
                // the dialog only posts a `LoginEvent`.
                DialogUtils.showTipDialog(
                    baseActivity as FragmentActivity,
                    getString(R.string.text_tip),
                    getString(R.string.text_please_login_tip),
                    mActionCancel = {},
                    mActionSure = {
                        EventBus.getDefault().post(LoginEvent())
                    },
                )
                return@onClick
            }
            // 显示 ProgressBar
            showProgress()
            // Null when the extra is missing; the null is then sent as the "ids" value.
            val ids = intent?.getParcelableArrayListExtra<FileEntity>("KEY_KEY2")?.map { it.id}
            // 0 copies and 1 moves; 2 saves files shared by `shareUser`; 3 saves forum attachments
            // or snapshot files for `bbsEntity`.
            when(requestType){
                0 ->{
                    mViewModel.copyFile(hashMapOf("ids" to ids, "parentId" to searchParentId))
                }
                1 ->{
                    mViewModel.moveFile(hashMapOf("ids" to ids, "parentId" to searchParentId))
                }
                2 ->{
                    //保存分享的文件
                    mViewModel.saveShareFiles(hashMapOf("ids" to ids, "parentId" to searchParentId,
                        "shareUserId" to shareUser?.id))
                }
                3 -> {
                    val fileList = intent?.getParcelableArrayListExtra<FileEntity>("KEY_KEY2")
                    fileList?.getOrNull(0)?.let { first ->
                        if (first.snapshotId != 0L) {//快照列表 -- 文件保存
                            mViewModel.saveSnapShotFiles(hashMapOf("ids" to fileList?.map { it.snapshotId },
                                "parentId" to searchParentId, "articleId" to bbsEntity?.id)
                            )
                        } else { //论坛的文件保存
                            mViewModel.saveShareFiles(hashMapOf("ids" to fileList?.map { it.id },
                                "parentId" to searchParentId, "shareUserId" to bbsEntity?.author?.id))
                        }
                    }

                }
            }

        }

        // The new folder is created inside the folder being viewed; the `addFolderSuccess`
        // observer then reloads the list so it appears.
        requireView().findViewById<Button>(R.id.btnNewFolder).onClick {
            baseActivity?.let {
                DialogUtils.showInputDialog(
                    it, getString(R.string.text_new_folder), getString(R.string.text_new_folder),
                    confirmAction = { name ->
                        // 显示 ProgressBar
                        showProgress()
                        mViewModel.addFolder(
                            hashMapOf(
                                "fileName" to name, "parentId" to searchParentId,
                                "token" to GlobalSetting.token
                            )
                        )
                    }
                )
            }
        }
        // Loads the root on first display, since `searchParentId` starts at "0".
        getFolderList()
    }

    /**
     * Id of the folder being shown and the target of every save; "0" stands for the root.
     */
    var searchParentId: String = "0"
    /**
     * Maps each folder id opened so far to its name; the success dialogs read it to name the
     * folder to jump to.
     */
    val naviMap = LinkedHashMap<String, String>()
    /**
     * Maps each folder id opened so far to its parent id; the back button reads it to move up one
     * level.
     */
    val naviParentIdMap = LinkedHashMap<String, String>()
    /**
     * Keeps exactly one checked position by clearing before setting, and redraws only the new
     * position's row.
     */
    fun onSelectClick(position: Int) {
        mCheckStates.clear()
        mCheckStates.put(position, true)
        listAdapter?.notifyItemChanged(position)

    }

    /**
     * Asks the view model for the children of `searchParentId`; the result comes back through
     * `folderListLiveData`.
     */
    fun getFolderList() {

        mViewModel.folderList(
            hashMapOf(
                "parentId" to searchParentId
            )
        )
    }

    /**
     * Every observer is tied to this fragment's lifecycle, and each one reacts to a result of a
     * request sent from `initView` or `getFolderList`.
     */
    override fun initObserver() {
        super.initObserver()
        //文件列表
        mViewModel.folderListLiveData.observe(this, { result ->
            dismissProgress()
            // Positions change with the new list, so old checks are dropped.
            mCheckStates.clear()
            // 不显示正在操作的文件本身
            listAdapter?.setNewInstance(result?.filter { file ->
                file.id == null || intent?.getParcelableArrayListExtra<FileEntity>("KEY_KEY2")
                    ?.any { it.id == file.id } != true
            }?.toMutableList())
        })

        //复制文件成功
        mViewModel.copyFileSuccess.observe(this, {
            // Cancel only closes the screen; confirm switches to main tab 0, asks it to open the
            // destination folder, then closes.
            DialogUtils.showTipDialog(baseActivity as FragmentActivity,
                getString(R.string.text_tip),
                getString(R.string.text_save_success_and_to_see),
                mActionCancel = {
                    finish()
                },
                mActionSure = {
                    EventBus.getDefault().post(SelectMainTabEvent(0))
                    EventBus.getDefault().post(JumpToFolderEvent(searchParentId, naviMap[searchParentId] ?: ""))
                    finish()
                }
            )
        })

        //移动文件成功
        mViewModel.moveFileSuccess.observe(this, {
            DialogUtils.showTipDialog(baseActivity as FragmentActivity,
                getString(R.string.text_tip),
                getString(R.string.text_save_success_and_to_see),
                mActionCancel = {
                    finish()
                },
                mActionSure = {
                    EventBus.getDefault().post(SelectMainTabEvent(0))
                    EventBus.getDefault().post(
                        JumpToFolderEvent(
                            searchParentId,
                            naviMap[searchParentId] ?: ""
                        )
                    )
                    finish()
                }
            )
        })

        //分享文件保存成功 - 来自分享列表
        mViewModel.saveShareFilesSuccess.observe(this, {
            // Besides the usual jump, posts `SaveBBSFileSuccessEvent`, because type 2 and forum
            // saves under type 3 both end here.
            DialogUtils.showTipDialog(baseActivity as FragmentActivity,
                getString(R.string.text_tip),
                getString(R.string.text_save_success_and_to_see),
                mActionCancel = {
                    finish()
                },
                mActionSure = {
                    EventBus.getDefault().post(SelectMainTabEvent(0))
                    EventBus.getDefault().post(
                        JumpToFolderEvent(
                            searchParentId,
                            naviMap[searchParentId] ?: ""
                        )
                    )
                    EventBus.getDefault().post(SaveBBSFileSuccessEvent())
                    finish()
                }
            )
        })

        //添加文件夹成功
        mViewModel.addFolderSuccess.observe(this, {
            dismissProgress()
            // Posts the folder where the new folder was created before reloading the list here.
            EventBus.getDefault().post(JumpToFolderEvent(searchParentId, naviMap[searchParentId] ?: ""))
            getFolderList()
        })

        //添加文件成功
        mViewModel.addFileSuccess.observe(this, {
            // Counts success callbacks across this screen's life; the comparison with the number
            // of files passed in is only written to the log.
            addFileSize +=1
            LogUtils.error("addFileSize:"+addFileSize)
            val fileList = intent?.getParcelableArrayListExtra<FileEntity>("KEY_KEY2")
            LogUtils.error("addFileSize2:"+fileList?.size)
            LogUtils.error("${fileList != null && addFileSize == fileList.size}")

            dismissProgress()
            // Unlike the other success dialogs, cancel leaves the screen open.
            DialogUtils.showTipDialog(baseActivity as FragmentActivity,
                getString(R.string.text_tip),
                getString(R.string.text_save_success_and_to_see),
                mActionCancel = {},
                mActionSure = {
                    EventBus.getDefault().post(SelectMainTabEvent(0))
                    EventBus.getDefault().post(JumpToFolderEvent(searchParentId, naviMap[searchParentId] ?: ""))
                    finish()
                }
            )
        })

        // The snapshot save path posts the same events as the shared-file save.
        mViewModel.saveSnapshotShareFilesSuccess.observe(this, {
            DialogUtils.showTipDialog(baseActivity as FragmentActivity,
                getString(R.string.text_tip),
                getString(R.string.text_save_success_and_to_see),
                mActionCancel = {
                    finish()
                },
                mActionSure = {
                    EventBus.getDefault().post(SelectMainTabEvent(0))
                    EventBus.getDefault().post(
                        JumpToFolderEvent(
                            searchParentId,
                            naviMap[searchParentId] ?: ""
                        )
                    )
                    EventBus.getDefault().post(SaveBBSFileSuccessEvent())
                    finish()
                }
            )
        })
    }

    /**
     * Reloads the folder in `searchParentId` each time the base class triggers a lazy load.
     */
    override fun lazyLoad() {
        getFolderList()
    }

    companion object {
        /**
         * Every overload puts the request type and the file list under the keys `initView` reads,
         * then starts the host activity for this fragment class.
         */
        fun startActivity(activity: Activity?, files: ArrayList<FileEntity>, type: Int = 0) {
            IntentBuilder.Builder()
                .putExtra("KEY_TYPE", type)
                .putExtra("KEY_KEY2", files)
                .startParentActivity(activity, SelectDestinationFolderFragment::class.java)
        }

        /**
         * `requireActivity` throws if the fragment is not attached; a null fragment passes a null
         * activity on.
         */
        fun startActivity(fragment: Fragment?, files: ArrayList<FileEntity>, type: Int = 0) {
            IntentBuilder.Builder()
                .putExtra("KEY_TYPE", type)
                .putExtra("KEY_KEY2", files)
                .startParentActivity(
                    fragment?.requireActivity(),
                    SelectDestinationFolderFragment::class.java
                )
        }

        /**
         * The extra sharing user is read back as `shareUser` and sent as `shareUserId` by request
         * type 2.
         */
        fun startActivity(fragment: Fragment?, files: ArrayList<FileEntity>, shareUser: UserEntity?, type: Int = 0) {
            IntentBuilder.Builder()
                .putExtra("KEY_TYPE", type)
                .putExtra("KEY_KEY2", files)
                .putExtra("KEY_DATA", shareUser)
                .startParentActivity(
                    fragment?.requireActivity(),
                    SelectDestinationFolderFragment::class.java
                )
        }

        /**
         * Defaults to type 3, the only branch that reads `KEY_INFO`.
         */
        fun startActivity(fragment: Fragment?, files: ArrayList<FileEntity>, bbsEntity: BBSEntity, type: Int = 3) {
            IntentBuilder.Builder()
                .putExtra("KEY_TYPE", type)
                .putExtra("KEY_KEY2", files)
                .putExtra("KEY_INFO", bbsEntity)
                .startParentActivity(
                    fragment?.requireActivity(),
                    SelectDestinationFolderFragment::class.java
                )
        }
    }

    /**
     * Only written by the `addFileSuccess` observer and only read in its log lines.
     */
    var addFileSize = 0

}
