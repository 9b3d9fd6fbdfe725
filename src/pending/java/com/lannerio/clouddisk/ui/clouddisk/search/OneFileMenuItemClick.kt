/*
 * Handles one tapped menu entry by matching its title against string resources, then acts on the
 * search activity's selected files. The download, share, rename, recycle-bin, move, copy and
 * copy-cid branches read the selection in different ways: through activity.selectedData, through
 * the adapter data checked against mViewModel.mCheckStates, or through the constructor's entity.
 * Most branches then dismiss activity.dialog and return to single-select mode. Follow-up work goes
 * to small action objects passed to DialogUtils dialogs, and sharing ends in one
 * mViewModel.saveFileShare call.
 */
package com.lannerio.clouddisk.ui.clouddisk.search

import android.content.ClipData
import android.text.TextUtils

import com.arialyy.aria.core.Aria
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.entity.FunctonMenuEntity
import com.lannerio.clouddisk.entity.OnShareEntity
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.ui.clouddisk.share.SelectDestinationFolderFragment
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.framework.core.ext.getClipboardManager
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.toString
import com.lannerio.kernel.config.GlobalSetting

/**
 * Handles a click on an entry of the single-file action menu.
 */
class OneFileMenuItemClick(private val activity: CloudDiskSearchActivity, private val entity: FileEntity):(BaseViewHolder, FunctonMenuEntity) -> Unit {
    override fun invoke(holder: BaseViewHolder, item: FunctonMenuEntity) {
        when {
            item.title == activity.getString(R.string.text_download) -> {
                val selectDatas = arrayListOf<FileEntity>()
                // Walks the adapter rows by position and keeps each row whose index is checked in
                // mCheckStates, treating a missing index as unchecked.
                activity.listAdapter?.data?.forEachIndexed({ index, fileEntity ->
                    if(activity.mViewModel.mCheckStates.get(index,false)){
                        if (fileEntity.isFolder == 1) {
                            showToast(
                                activity.getString(R.string.text_folder_cannot_download)
                            )
                            // forEachIndexed is inline, so this return exits invoke itself. One
                            // checked folder cancels every download, and the dialog dismissal and
                            // backToSingleSelectModel below are skipped.
                            return
                        } else {
                            selectDatas.add(fileEntity)
                        }
                    }
                })
                // Rows whose isFolder is neither 0 nor 1 were collected above but are dropped
                // here.
                selectDatas.filter { it.isFolder == 0 }.forEach {
                    // Looks for unfinished Aria download tasks with the same file name. A match
                    // shows a tip whose retry action receives this file; otherwise the download
                    // starts at once.
                    val list = Aria.download(activity).allNotCompleteTask?.filter { task ->
                        TextUtils.equals(task.fileName, it.fileName)
                    }
                    if (Lists.isNotEmpty(list)) {
                        DialogUtils.showTipDialog(
                            activity,
                            activity.getString(R.string.text_tip),
                            activity.getString(R.string.text_same_file_is_downloading_tip, it.fileName
                                ?: ""),
                            DownloadTipCancelAction,
                            onConfirm = DownloadTipRetryAction(activity, it)
                        )
                    } else {
                        activity.download(it)
                    }
                }
                // Dismisses only when the activity's dialog and its inner dialog both exist and
                // the inner dialog is showing. The same guard repeats in the branches below.
                if (activity.dialog != null && activity.dialog?.dialog != null && activity.dialog?.dialog!!.isShowing) {
                    activity.dialog?.dismiss()
                }
                activity.backToSingleSelectModel()
            }

            item.title == activity.getString(R.string.text_share) -> {
                // Sharing needs a phone number on the user parsed from GlobalSetting's stored
                // JSON. An empty phone shows the bind-phone tip and returns before the share
                // dialog opens, which leaves activity.dialog open.
                if (TextUtils.isEmpty(
                        Gson().fromJson<UserEntity>(
                            GlobalSetting.getUser(),
                            UserEntityTypeToken().type
                        ).phone
                    )
                ) {
                    DialogUtils.showTipDialog(
                        activity,
                        activity.getString(R.string.text_tip),
                        activity.getString(R.string.text_binding_phone_first),
                        BindPhoneTipCancelAction,
                        onConfirm = BindPhoneTipConfirmAction(activity)
                    )
                    return
                }
                // The lambda's entity is the OnShareEntity chosen in the share dialog, and it
                // shadows the class field of the same name.
                DialogUtils.showShareDialog(activity, listener = { entity ->
                    shareSelectedFiles(activity,entity)
                })
                if (activity.dialog != null && activity.dialog?.dialog != null && activity.dialog?.dialog!!.isShowing) {
                    activity.dialog?.dismiss()
                }
            }
            item.title == activity.getString(R.string.text_rename) -> {
                // getKeyByValue(true) is used as the position of the checked row, and a negative
                // result just leaves selection mode. The rename dialog gets that row's name
                // without its suffix, with the constructor's entity as its third argument.
                if (activity.mViewModel.getKeyByValue(true) > -1) {
                    activity.listAdapter?.data?.get(activity.mViewModel.getKeyByValue(true))?.let {
                        DialogUtils.showRenameDialog(
                            activity,
                            it.fileNameWithoutSuffix ?: "",
                            entity,
                            RenameResultAction(activity, it)
                        )
                    }
                } else {
                    activity.backToSingleSelectModel()
                }
                if (activity.dialog != null && activity.dialog?.dialog != null && activity.dialog?.dialog!!.isShowing) {
                    activity.dialog?.dismiss()
                }
            }
            item.title == activity.getString(R.string.text_recycle_bin) -> {
                // Deletion happens only in RecycleBinConfirmAction, which also leaves selection
                // mode, so this branch does not call backToSingleSelectModel itself.
                DialogUtils.showDeleteFileTipDialog(
                    activity,
                    RecycleBinCancelAction,
                    RecycleBinConfirmAction(activity)
                )
                if (activity.dialog != null && activity.dialog?.dialog != null && activity.dialog?.dialog!!.isShowing) {
                    activity.dialog?.dismiss()
                }
            }
            item.title == activity.getString(R.string.text_move) -> {
                val selectData = activity.selectedData
                // Move and copy open the same destination picker with the selection as an
                // ArrayList; move differs only by the extra argument 1.
                SelectDestinationFolderFragment.startActivity(activity,Lists.listToArrayList(selectData), 1)
                activity.hiddenControlView()
                if (activity.dialog != null && activity.dialog?.dialog != null && activity.dialog?.dialog!!.isShowing) {
                    activity.dialog?.dismiss()
                }
                activity.backToSingleSelectModel()
            }
            item.title == activity.getString(R.string.text_copy) -> {
                val selectData = activity.selectedData
                SelectDestinationFolderFragment.startActivity(activity,Lists.listToArrayList(selectData))
                activity.hiddenControlView()
                if (activity.dialog != null && activity.dialog?.dialog != null && activity.dialog?.dialog!!.isShowing) {
                    activity.dialog?.dismiss()
                }
                activity.backToSingleSelectModel()
            }
            item.title == activity.getString(R.string.text_copy_cid) -> {
                // Copies the fileCid of the constructor's entity as an unlabeled plain-text clip,
                // not the fileCid of the current selection.
                activity.getClipboardManager()?.setPrimaryClip(
                    ClipData.newPlainText(null, toString(entity.fileCid))
                )
                activity.showToast(R.string.text_copy_success)
                activity.hiddenControlView()
                if (activity.dialog != null && activity.dialog?.dialog != null && activity.dialog?.dialog!!.isShowing) {
                    activity.dialog?.dismiss()
                }
                activity.backToSingleSelectModel()
            }
            item.title == activity.getString(R.string.text_share_to_bbs) -> {
                activity.selectedData.getOrNull(0)?.let {
                }
            }
        }
    }

    /**
     * Sends one save request for the whole selection, and the progress shown here is not hidden in
     * this method. With selected files a.txt and b.png, shareContent becomes "a.txt等" and ids
     * holds both ids. first() throws if nothing is selected.
     */
    private fun shareSelectedFiles(activity: CloudDiskSearchActivity, entity: OnShareEntity){
        activity.showProgress()
        activity.mViewModel.saveFileShare(
            hashMapOf(
                "shareContent" to "${activity.selectedData.first()?.fileName}${if(activity.selectedData.size > 1) "等" else ""}",
                "encryptCode" to entity.encryptCode.toString(),
                "shareDays" to entity.shareDays,
                "ids" to activity.selectedData.map { it.id }),
            entity.type
        )
    }

}
