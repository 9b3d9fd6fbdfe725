/*
 * Handles a tap on one entry of a file action menu in a search results fragment, picking the
 * action by comparing the entry's title with string resources. Each branch reads the selection
 * from the fragment, either its adapter data with the view model's check states or selectedData,
 * then hands it to a dialog, a new activity, the downloader or the clipboard. Most branches then
 * dismiss the fragment's dialog and return it to single-select mode. Sharing first requires the
 * stored user to have a phone number, and it sends the chosen share options through the view model
 * only after the share dialog calls back.
 */
package com.lannerio.clouddisk.view.clouddisk.search

import android.content.ClipData
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import com.arialyy.aria.core.Aria
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.entity.FunctonMenuEntity
import com.lannerio.clouddisk.entity.OnShareEntity
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.clouddisk.view.clouddisk.share.SelectDestinationFolderFragment
import com.lannerio.clouddisk.view.resource.PublishBBSFragment
import com.lannerio.framework.core.ext.getClipboardManager
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.toString
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.kernel.config.GlobalSetting
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import kotlin.jvm.functions.Function2

/**
 * Implemented as a two-argument function so it can be passed where a holder-and-menu-item callback
 * is expected; entity is the file the menu was opened for and is used by the rename and copy-CID
 * branches.
 */
internal class OneFileMenuAction(private val fragment: CloudDiskSearchSecondFragment,
                               private val entity: FileEntity) : Function2<BaseViewHolder, FunctonMenuEntity, Unit> {
    override fun invoke(holder: BaseViewHolder, item: FunctonMenuEntity) {
        // Titles are compared with localized strings, so an entry whose title matches none of them
        // does nothing.
        when {
            item.title == fragment.getString(R.string.text_download) -> {
                val selectedFiles = ArrayList<FileEntity>()
                // Checked rows are found by adapter position in mCheckStates; if any checked row
                // is a folder, the return leaves invoke itself with a toast, so nothing is
                // downloaded, dismissed or reset.
                fragment.listAdapter?.data?.forEachIndexed { index, any ->
                    val e = any as FileEntity
                    if (fragment.mViewModel.mCheckStates.get(index, false)) {
                        if (any.isFolder() == 1) {
                            fragment.getString(R.string.text_folder_cannot_download)
                                .showToast()
                            return
                        }
                        selectedFiles.add(e)
                    }
                }
                // Each file is compared by name with the downloader's unfinished tasks, so a file
                // named like a pending download opens a retry prompt instead of starting.
                selectedFiles.filter { it.isFolder() == 0 }.forEach {
                    val exist = Aria.download(fragment).allNotCompleteTask?.filter {e->
                        TextUtils.equals(e.fileName, it.fileName)
                    }

                    if (Lists.isNotEmpty(exist)) {
                        DialogUtils.showTipDialog(fragment.baseActivity as FragmentActivity,
                            fragment.getString(R.string.text_tip),
                            fragment.getString(R.string.text_same_file_is_downloading_tip,
                                it.fileName ?: ""),
                            OneFileDownloadCancelAction,
                            confirmAction = OneFileDownloadRetryAction(fragment, it))
                    } else {
                        fragment.download(it)
                    }
                }

                // The dialog is dismissed and single-select restored right after the prompts are
                // shown, without waiting for the user's answer.
                if (fragment.dialog?.dialog?.isShowing == true) {
                    fragment.dialog?.dismiss()
                }
                fragment.backToSingleSelectModel()
            }
            item.title == fragment.getString(R.string.text_share) -> {
                // The user is parsed from the JSON string held by GlobalSetting, and sharing is
                // refused until a phone number is bound.
                val user = Gson().fromJson<UserEntity>(GlobalSetting.getUser(), object : TypeToken<UserEntity>() {}.type)
                if (TextUtils.isEmpty(user.phone)) {
                    DialogUtils.showTipDialog(fragment.baseActivity as FragmentActivity,
                        fragment.getString(R.string.text_tip),
                        fragment.getString(R.string.text_binding_phone_first),
                        OneFileBindPhoneCancelAction,
                        confirmAction = OneFileBindPhoneConfirmAction(fragment))
                    // Returning here leaves the menu dialog open and the selection unchanged.
                    return
                }
                // The dialog callback passes the chosen share options to shareSelectedFiles.
                DialogUtils.showShareDialog(fragment.baseActivity as AppCompatActivity) {dialogHolder ->
                    shareSelectedFiles(fragment, dialogHolder)
                }
                // Selection mode is not reset here, and shareSelectedFiles reads
                // fragment.selectedData only when the share dialog calls back.
                if (fragment.dialog?.dialog?.isShowing == true) {
                    fragment.dialog?.dismiss()
                }
            }
            item.title == fragment.getString(R.string.text_rename) -> {
                // A result above -1 is used as an adapter position. That row's name without suffix
                // pre-fills the rename dialog, and entity is passed alongside it.
                if (fragment.mViewModel.getKeyByValue(true) > -1) {
                    fragment.listAdapter?.data?.get(fragment.mViewModel.getKeyByValue(true))?.run {
                        DialogUtils.showRenameDialog(fragment.baseActivity,
                            "${fileNameWithoutSuffix ?: ""}",
                            entity,
                            OneFileRenameCallback(fragment, this))
                    }
                } else {
                    // With no position above -1, the branch only returns to single-select mode.
                    fragment.backToSingleSelectModel()
                }
                if (fragment.dialog?.dialog?.isShowing == true) {
                    fragment.dialog?.dismiss()
                }
            }
            item.title == fragment.getString(R.string.text_recycle_bin) -> {
                // The selection is reset just below, right after this dialog is shown and before
                // the user confirms or cancels.
                DialogUtils.showDeleteFileTipDialog(fragment.baseActivity as AppCompatActivity,
                    OneFileDeleteCancelAction,
                    OneFileDeleteConfirmAction(fragment))

                if (fragment.dialog?.dialog?.isShowing == true) {
                    fragment.dialog?.dismiss()
                }

                fragment.backToSingleSelectModel()
            }
            item.title == fragment.getString(R.string.text_move) -> {
                // Move and copy open the same destination picker with a copy of the selected files
                // as an ArrayList; the extra argument 1 is the only difference between them.
                SelectDestinationFolderFragment.startActivity(fragment, Lists.listToArrayList(fragment.selectedData), 1)
                fragment.hiddenControlView()
                if (fragment.dialog?.dialog?.isShowing == true) {
                    fragment.dialog?.dismiss()
                }
                fragment.backToSingleSelectModel()
            }
            item.title == fragment.getString(R.string.text_copy) -> {
                SelectDestinationFolderFragment.startActivity(fragment, Lists.listToArrayList(fragment.selectedData))
                fragment.hiddenControlView()
                if (fragment.dialog?.dialog?.isShowing == true) {
                    fragment.dialog?.dismiss()
                }
                fragment.backToSingleSelectModel()
            }
            item.title == fragment.getString(R.string.text_copy_cid) -> {
                // Copies the CID of entity, the file the menu belongs to, not of the current
                // selection, as plain text with no label.
                val clip = ClipData.newPlainText(null, entity.fileCid.toString())
                fragment.baseActivity?.apply {
                    this.getClipboardManager()?.setPrimaryClip(clip)
                }

                fragment.showToast(R.string.text_copy_success)

                fragment.hiddenControlView()
                if (fragment.dialog?.dialog?.isShowing == true) {
                    fragment.dialog?.dismiss()
                }
                fragment.backToSingleSelectModel()
            }
            item.title == fragment.getString(R.string.text_share_to_bbs) -> {
                // Only the first selected file is published, and an empty selection does nothing;
                // this branch neither dismisses the dialog nor changes selection mode.
                fragment.selectedData.getOrNull(0)?.let {
                    IntentBuilder.Builder()
                        .putExtra("KEY_DATA", it)
                        .startParentActivity(fragment, PublishBBSFragment::class.java)
                }
            }
        }
    }

    /**
     * shareContent is the first selected name, with the localized etc. text appended when more
     * than one file is selected, so three files give that first name plus the suffix. ids lists
     * every selected file's id, and the share type is passed as a separate argument.
     */
    private fun shareSelectedFiles(fragment: CloudDiskSearchSecondFragment, entity: OnShareEntity) {
        fragment.showProgress()
        fragment.mViewModel.saveFileShare(hashMapOf(
            Pair("shareContent", fragment.selectedData.first()?.fileName.toString() +
                    if (fragment.selectedData.size > 1) fragment.getString(R.string.text_etc_) else ""),
            Pair("encryptCode", entity.encryptCode.toString()),
            Pair("shareDays", entity.shareDays),
            Pair("ids", fragment.selectedData.map { it.id })), entity.type)
    }
}
