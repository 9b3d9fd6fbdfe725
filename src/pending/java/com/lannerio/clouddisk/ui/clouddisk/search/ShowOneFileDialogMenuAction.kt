/*
 * Handles a tap on one entry of a file action menu opened from the search screen, acting on the
 * fragment's current selection. The entry's title is compared with localized strings to pick a
 * branch: download, share, rename, recycle bin, move, copy, copy CID, or share to bbs, which does
 * nothing. Most branches read the checked rows from the fragment's adapter and view model and open
 * a dialog or activity. They then dismiss the menu dialog if it is showing and return the fragment
 * to single-select mode. Confirmation work goes to small callback objects built with the fragment.
 */
package com.lannerio.clouddisk.ui.clouddisk.search

import android.content.ClipData
import android.text.TextUtils
import com.arialyy.aria.core.Aria
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.entity.FunctonMenuEntity
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.ui.clouddisk.share.SelectDestinationFolderFragment
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.framework.core.ext.getClipboardManager
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.toString
import com.lannerio.kernel.config.GlobalSetting

/**
 * Implements the function type (BaseViewHolder, FunctonMenuEntity) -> Unit, so it can be passed as
 * the menu's click handler. fileEntity is the file the menu was opened for.
 */
internal class ShowOneFileDialogMenuAction(
    private val fragment: CloudDiskSearchSecondFragment,
    private val fileEntity: FileEntity
) : (BaseViewHolder, FunctonMenuEntity) -> Unit {
    /**
     * The holder is unused. Menu titles must come from these same string resources, and a title
     * with no branch does nothing.
     */
    override fun invoke(holder: BaseViewHolder, item: FunctonMenuEntity) {
        when (item.title) {
            fragment.getString(R.string.text_download) -> {
                val tempDownloadEntities = mutableListOf<FileEntity>()
                // Collects each adapter row whose index is checked in mCheckStates, which defaults
                // to false. The return inside this inline lambda leaves invoke, so one selected
                // folder aborts the whole download with a toast and leaves the menu open.
                fragment.listAdapter?.data?.forEachIndexed { index, fileEntity ->
                    if (fragment.mViewModel.mCheckStates[index, false]) {
                        if (fileEntity.isFolder == 1) {
                            fragment.getString(R.string.text_folder_cannot_download).showToast()
                            return
                        }
                        tempDownloadEntities.add(fileEntity)
                    }
                }

                // Only entries with isFolder equal to 0 are queued. A value other than 0 or 1
                // passes the folder check above but is dropped here.
                tempDownloadEntities.filter {
                    it.isFolder == 0
                }.forEach { fileEntity ->
                    val downloadTask = Aria.download(fragment)
                        .allNotCompleteTask
                        ?.filter { task ->
                            TextUtils.equals(task.fileName, fileEntity.fileName)
                        }

                    // If any unfinished Aria task has the same file name, a tip dialog is shown
                    // and its confirm callback takes over. Otherwise the download starts at once.
                    // Matching is by name only.
                    if (Lists.isNotEmpty(downloadTask)) {
                        DialogUtils.showTipDialog(
                            fragment.baseActivity,
                            fragment.getString(R.string.text_tip),
                            fragment.getString(
                                R.string.text_same_file_is_downloading_tip,
                                fileEntity.fileName ?: ""
                            ),
                            SameFileDownloadingTipCancel(), onConfirm = SameFileDownloadingTipConfirm(
                                fragment, fileEntity
                            )
                        )
                    } else {
                        fragment.download(fileEntity)
                    }
                }

                // Runs after all tip dialogs are opened, so the menu closes and the selection
                // resets without waiting for them.
                if (fragment.dialog?.dialog?.isShowing == true)
                    fragment.dialog?.dismiss()
                fragment.backToSingleSelectModel()
            }
            fragment.getString(R.string.text_share) -> {
                val gson = Gson()
                // The stored user JSON is parsed on each tap. An empty phone shows the bind-phone
                // prompt instead of sharing.
                val userEntity = gson.fromJson(
                    GlobalSetting.getUser(), object : TypeToken<UserEntity>() {
                    }.type
                ) as UserEntity

                if (TextUtils.isEmpty(userEntity.phone)) {
                    DialogUtils.showTipDialog(fragment.baseActivity,
                        fragment.getString(R.string.text_tip),
                        fragment.getString(R.string.text_binding_phone_first),
                        BindPhoneTipCancel(),
                        onConfirm = BindPhoneTipConfirm(fragment)
                    )
                } else {
                    DialogUtils.showShareDialog(fragment.baseActivity) { onShareEntity ->
                        fragment.showProgress()
                        // shareContent is the first selected name plus the text_etc_ string when
                        // more than one file is selected. For example, a.txt and b.txt give a.txt
                        // followed by that suffix. ids lists every selected id.
                        val options = hashMapOf<String, Any>(
                            "shareContent" to "${fragment.selectedData.first()?.fileName}${if (fragment.selectedData.size > 1) fragment.getString(
                                R.string.text_etc_
                            ) else ""}",
                            "encryptCode" to onShareEntity.encryptCode.toString(),
                            "shareDays" to onShareEntity.shareDays,
                            "ids" to fragment.selectedData.map {
                                it.id
                            }
                        )
                        fragment.mViewModel.saveFileShare(options, onShareEntity.type)
                    }
                    // Dismissal happens as soon as the share dialog opens. The callback above runs
                    // later, when the user picks options.
                    if (fragment.dialog?.dialog?.isShowing == true)
                        fragment.dialog?.dismiss()
                }
            }
            fragment.getString(R.string.text_rename) -> {
                // A result above -1 is used as an adapter position. That row's suffix-free name
                // fills the rename dialog, and the menu's fileEntity is also passed. A result of
                // -1 only resets the mode.
                if (fragment.mViewModel.getKeyByValue(true) > -1) {
                    fragment.listAdapter?.data?.get(fragment.mViewModel.getKeyByValue(true))?.also {

                        DialogUtils.showRenameDialog(
                            fragment.baseActivity,
                            it.fileNameWithoutSuffix ?: "",
                            fileEntity, RenameCallback(
                            fragment,
                            it
                        )
                        )
                    }
                } else {
                    fragment.backToSingleSelectModel()
                }
                if (fragment.dialog?.dialog?.isShowing == true)
                    fragment.dialog?.dismiss()
            }
            fragment.getString(R.string.text_recycle_bin) -> {
                DialogUtils.showDeleteFileTipDialog(
                    fragment.baseActivity,
                    DeleteTipCancel(),
                    DeleteTipConfirm(fragment)
                )
                // Dismissal and the reset run as soon as the delete tip opens, before the user
                // confirms.
                if (fragment.dialog?.dialog?.isShowing == true)
                    fragment.dialog?.dismiss()
                fragment.backToSingleSelectModel()
            }
            fragment.getString(R.string.text_move) -> {
                // Move and copy open the same destination picker with the selected files. They
                // differ only in the extra argument 1 passed here.
                SelectDestinationFolderFragment.startActivity(
                    fragment,
                    Lists.listToArrayList(fragment.selectedData),
                    1
                )
                fragment.hiddenControlView()
                if (fragment.dialog?.dialog?.isShowing == true)
                    fragment.dialog?.dismiss()
                fragment.backToSingleSelectModel()
            }
            fragment.getString(R.string.text_copy) -> {
                SelectDestinationFolderFragment.startActivity(
                    fragment,
                    Lists.listToArrayList(fragment.selectedData)
                )
                fragment.hiddenControlView()
                if (fragment.dialog?.dialog?.isShowing == true)
                    fragment.dialog?.dismiss()
                fragment.backToSingleSelectModel()
            }
            fragment.getString(R.string.text_copy_cid) -> {
                // The clip has no label, and its text is the menu file's fileCid, not the checked
                // rows.
                val clip = ClipData.newPlainText(null, fileEntity.fileCid.toString())
                fragment.baseActivity?.getClipboardManager()?.setPrimaryClip(clip)
                fragment.showToast(R.string.text_copy_success)
                fragment.hiddenControlView()
                if (fragment.dialog?.dialog?.isShowing == true) {
                    fragment.dialog?.dismiss()
                }
                fragment.backToSingleSelectModel()
            }
            // This entry does nothing, and the menu stays open.
            fragment.getString(R.string.text_share_to_bbs) -> {
            }
        }
    }
}
