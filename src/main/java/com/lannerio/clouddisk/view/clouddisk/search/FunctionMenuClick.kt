/*
 * Runs the action for a tapped entry of the single-file sheet, choosing a branch by comparing the
 * entry's title with localized strings read from the activity on each tap. Download, share, move
 * and copy act on the activity's current selection, while rename, CID copy and forum share use the
 * file this handler was built with. Every branch closes the sheet through dismissSheet, and some
 * also end selection mode. A title that matches no string does nothing.
 */
package com.lannerio.clouddisk.view.clouddisk.search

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
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.clouddisk.view.clouddisk.share.SelectDestinationFolderFragment
import com.lannerio.clouddisk.view.resource.PublishBBSFragment
import com.lannerio.framework.core.ext.getClipboardManager
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.kernel.config.GlobalSetting

/**
 * Handles a tap on an entry of the single-file menu sheet. The sheet is opened for a row that was
 * just checked, so the selection holds that file. Entries are matched by their titles.
 */
internal class FunctionMenuClick(
    private val activity: CloudDiskSearchActivity,
    private val entity: FileEntity
) : (BaseViewHolder, FunctonMenuEntity) -> Unit {

    override fun invoke(holder: BaseViewHolder, item: FunctonMenuEntity) {
        when (item.title) {
            activity.getString(R.string.text_download) -> {
                val selected = activity.getSelectedData()
                // One checked folder cancels the whole download and leaves the sheet open.
                if (selected.any { it.isFolder == 1 }) {
                    activity.showToast(activity.getString(R.string.text_folder_cannot_download))
                    return
                }
                // Files are compared with Aria's unfinished tasks by file name only. Each match
                // opens its own confirm tip instead of being queued, and the other files are
                // queued at once.
                selected.filter { it.isFolder == 0 }.forEach {
                    val same = Aria.download(activity).allNotCompleteTask?.filter { task ->
                        TextUtils.equals(task.fileName, it.fileName)
                    }
                    if (Lists.isNotEmpty(same)) {
                        DialogUtils.showTipDialog(
                            activity,
                            activity.getString(R.string.text_tip),
                            activity.getString(R.string.text_same_file_is_downloading_tip, it.fileName ?: ""),
                            DownloadTipCancel(),
                            mActionSure = DownloadTipConfirm(activity, it)
                        )
                    } else {
                        activity.download(it)
                    }
                }
                // The sheet and selection mode end straight away while any tips stay open;
                // confirming one of them later still queues its file.
                dismissSheet()
                activity.backToSingleSelectModel()
            }
            activity.getString(R.string.text_share) -> {
                // Sharing needs a bound phone number.
                val user = Gson().fromJson<UserEntity>(GlobalSetting.user, object : TypeToken<UserEntity>() {}.type)
                if (TextUtils.isEmpty(user?.phone)) {
                    DialogUtils.showTipDialog(
                        activity,
                        activity.getString(R.string.text_tip),
                        activity.getString(R.string.text_binding_phone_first),
                        PhoneTipCancel(),
                        mActionSure = PhoneTipConfirm(activity)
                    )
                    return
                }
                // The selection is read inside the dialog callback, when the user confirms. This
                // branch keeps selection mode, so the selection is still there at that point.
                DialogUtils.showShareDialog(activity) {
                    val selected = activity.getSelectedData()
                    activity.showProgress()
                    // shareContent is the first selected name, or this entity's name if the
                    // selection is empty, plus the etc. suffix when more than one file is
                    // selected. For example, three files starting with a.txt give a.txt followed
                    // by the suffix.
                    activity.mViewModel.saveFileShare(
                        hashMapOf(
                            "shareContent" to "${selected.firstOrNull()?.fileName ?: entity.fileName}${if (selected.size > 1) activity.getString(R.string.text_etc_) else ""}",
                            "encryptCode" to it.encryptCode.toString(),
                            "shareDays" to it.shareDays,
                            "ids" to selected.map { file -> file.id }
                        ), it.type
                    )
                }
                dismissSheet()
            }
            activity.getString(R.string.text_rename) -> {
                // The dialog starts from the name without its suffix, and the entered name goes to
                // rename as given.
                DialogUtils.showRenameDialog(activity, entity.fileNameWithoutSuffix, entity) { name ->
                    activity.rename(entity, name)
                }
                dismissSheet()
            }
            activity.getString(R.string.text_recycle_bin) -> {
                // Selection mode ends only on confirm; cancelling keeps the checked rows.
                DialogUtils.showDeleteFileTipDialog(activity, DeleteCancel(), mActionSure = {
                    DeleteConfirm(activity).invoke()
                    activity.backToSingleSelectModel()
                })
                dismissSheet()
            }
            activity.getString(R.string.text_move) -> {
                // The trailing 1 picks move; copy leaves it out.
                SelectDestinationFolderFragment.startActivity(activity, Lists.listToArrayList(activity.getSelectedData()), 1)
                dismissSheet()
                activity.backToSingleSelectModel()
            }
            activity.getString(R.string.text_copy) -> {
                SelectDestinationFolderFragment.startActivity(activity, Lists.listToArrayList(activity.getSelectedData()))
                dismissSheet()
                activity.backToSingleSelectModel()
            }
            activity.getString(R.string.text_copy_cid) -> {
                // A null CID is copied as an empty string.
                activity.getClipboardManager()?.setPrimaryClip(ClipData.newPlainText(null, entity.fileCid ?: ""))
                activity.showToast(R.string.text_copy_success)
                dismissSheet()
                activity.backToSingleSelectModel()
            }
            activity.getString(R.string.text_share_to_bbs) -> {
                IntentBuilder.Builder()
                    .putExtra("KEY_DATA", entity)
                    .startParentActivity(activity, PublishBBSFragment::class.java)
                dismissSheet()
            }
        }
    }

    /**
     * Dismisses only while the sheet's dialog is showing, so a call with none open, or a second
     * call, does nothing.
     */
    private fun dismissSheet() {
        if (activity.dialog?.dialog?.isShowing == true) activity.dialog?.dismiss()
    }
}
