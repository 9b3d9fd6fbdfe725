/*
 * Dispatches a tapped entry of the search screen's file menu by matching its title against
 * localized strings, then acts on the activity's current selection. Download pairs the adapter's
 * rows with the view model's check states, aborts on any checked folder, and asks before
 * re-queuing a file whose name matches an unfinished Aria task. Share, rename and recycle-bin open
 * dialogs with callbacks built elsewhere, while move, copy and share-to-BBS hand the activity's
 * selectedData to other screens. Most branches dismiss the activity's dialog if it is showing, and
 * several also return the list to single-select mode.
 */
package com.lannerio.clouddisk.view.clouddisk

import android.content.ClipData
import android.text.TextUtils

import androidx.appcompat.app.AppCompatActivity

import com.arialyy.aria.core.Aria
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.entity.FunctonMenuEntity
import com.lannerio.clouddisk.entity.OnShareEntity
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.clouddisk.view.bbs.PublishBBSFragment
import com.lannerio.clouddisk.view.clouddisk.share.SelectDestinationFolderFragment
import com.lannerio.framework.core.base.BaseUIActivity
import com.lannerio.framework.core.ext.getClipboardManager
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.toString
import com.lannerio.framework.core.utils.IntentBuilder

/**
 * Handles clicks on the entries of the single-file menu in the search screen.
 */
class MenuItemClickListener(private val activity: CloudDiskSearchActivity,
                            private val fileEntity: FileEntity) : (BaseViewHolder, FunctonMenuEntity) -> Unit {

    /**
     * Matching is by displayed title, so the first branch whose string equals it wins and an
     * unmatched title does nothing.
     */
    override fun invoke(holder: BaseViewHolder, item: FunctonMenuEntity) {
        when (item.title) {
            activity.getString(R.string.text_download) -> {
                val selectedData = arrayListOf<FileEntity>()
                // Row index i is looked up as key i in mCheckStates, with unchecked rows
                // defaulting to false.
                activity.listAdapter?.data?.forEachIndexed { index, fileEntity ->
                    if (activity.mViewModel.mCheckStates.get(index, false)) {
                        if (fileEntity.isFolder == 1) {
                            val string = activity.getString(R.string.text_folder_cannot_download)
                            string.showToast()
                            // This returns from invoke itself, not just the lambda, so nothing is
                            // downloaded, the dialog stays open and selection mode is not reset,
                            // even for files checked before the folder.
                            return
                        } else {
                            selectedData.add(fileEntity)
                        }
                    }
                }
                // Only isFolder == 0 passes here, so a checked item with any value other than 0 or
                // 1 is collected above but never downloaded.
                selectedData.filter { fileEntity -> fileEntity.isFolder == 0 }
                        .forEach { fileEntity ->
                            val list = Aria.download(activity).allNotCompleteTask?.filter {
                                // A duplicate is judged by file name alone, so same-named files
                                // from different folders also trigger the prompt.
                                TextUtils.equals(it.fileName, fileEntity.fileName)
                            }
                            if (Lists.isNotEmpty(list)) {
                                // The dialog does not block the loop, so one prompt may open per
                                // duplicate while the dismiss and mode reset below run at once.
                                DialogUtils.showTipDialog(activity as AppCompatActivity,
                                        activity.getString(R.string.text_tip),
                                        "已有相同的文件\"${fileEntity.fileName}\"在下载，是否重新下载？",
                                        duplicateDownloadCancelCallback(),
                                        confirmCallback = redownloadCallback(activity, fileEntity))
                            } else {
                                activity.download(fileEntity)
                            }
                        }
                if (activity.dialog?.dialog?.isShowing == true) activity.dialog?.dismiss()
                activity.backToSingleSelectModel()
            }
            activity.getString(R.string.text_share) -> {
                // The share options picked in the dialog are forwarded to handleShareEntity.
                DialogUtils.showShareDialog(activity as AppCompatActivity) {
                    handleShareEntity(activity, it)
                }
                if (activity.dialog?.dialog?.isShowing == true) activity.dialog?.dismiss()
            }
            activity.getString(R.string.text_rename) -> {
                // getKeyByValue(true) supplies the row to rename, and -1 means no checked row
                // exists, which just resets the mode.
                if (activity.mViewModel.getKeyByValue(true) > -1) {
                    activity.listAdapter?.data?.get(activity.mViewModel.getKeyByValue(true))
                            ?.let {
                                DialogUtils.showRenameDialog(activity as BaseUIActivity, it.fileNameWithoutSuffix
                                        ?: "", fileEntity, renameCallback(activity, it))
                            }
                } else {
                    activity.backToSingleSelectModel()
                }
                if (activity.dialog?.dialog?.isShowing == true) activity.dialog?.dismiss()
            }
            activity.getString(R.string.text_recycle_bin) -> {
                DialogUtils.showDeleteFileTipDialog(activity as AppCompatActivity, deleteFileFirstCallback(),
                        deleteFileSecondCallback(activity))
                if (activity.dialog?.dialog?.isShowing == true) activity.dialog?.dismiss()
            }
            activity.getString(R.string.text_move) -> {
                // The trailing 1 is the only difference from the copy branch below, which omits
                // it.
                SelectDestinationFolderFragment.startActivity(activity, Lists.listToArrayList(activity.selectedData), 1)
                activity.hiddenControlView()
                if (activity.dialog?.dialog?.isShowing == true) activity.dialog?.dismiss()
                activity.backToSingleSelectModel()
            }
            activity.getString(R.string.text_copy) -> {
                SelectDestinationFolderFragment.startActivity(activity, Lists.listToArrayList(activity.selectedData))
                activity.hiddenControlView()
                if (activity.dialog?.dialog?.isShowing == true) activity.dialog?.dismiss()
                activity.backToSingleSelectModel()
            }
            activity.getString(R.string.text_copy_cid) -> {
                // The CID is copied as plain text with a null label.
                val data = ClipData.newPlainText(null, fileEntity.fileCid.toString())
                activity.getClipboardManager()?.setPrimaryClip(data)
                activity.showToast(R.string.text_copy_success)
                activity.hiddenControlView()
                if (activity.dialog?.dialog?.isShowing == true) activity.dialog?.dismiss()
                activity.backToSingleSelectModel()
            }
            activity.getString(R.string.text_share_to_bbs) -> {
                // Only the first selected item is posted, an empty selection does nothing, and
                // this branch leaves the dialog and selection mode untouched.
                activity.selectedData.getOrNull(0)?.let {
                    IntentBuilder.Builder()
                            .putExtra("KEY_DATA", it)
                            .startParentActivity(activity, PublishBBSFragment::class.java)
                }
            }
        }
    }

    /**
     * Shows progress, then sends the encryption code as a string, the share days and the ids of
     * every selected item, with the share type passed separately to saveFileShare.
     */
    private fun handleShareEntity(activity: CloudDiskSearchActivity, entity: OnShareEntity) {
        activity.showProgress()

        activity.mViewModel.saveFileShare(hashMapOf("encryptCode" to entity.encryptCode.toString(),
                "shareDays" to entity.shareDays,
                "ids" to activity.selectedData.map { it.id }
        ), entity.type)
    }

}
