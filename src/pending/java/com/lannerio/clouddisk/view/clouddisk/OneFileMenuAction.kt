/*
 * Runs one action picked from the single-file menu of the cloud disk search screen, choosing the
 * branch by comparing the entry's title with localized strings. Each branch reads the selection
 * from the fragment's view model and adapter, then hands the work to a dialog, the view model or a
 * destination-folder screen. Most branches then close the fragment's menu dialog and call
 * backToSingleSelectModel. The constructor's fileEntity is used for the CID copy and the rename
 * dialog; download, share, move, copy and forum posting act on the fragment's current selection.
 */
package com.lannerio.clouddisk.view.clouddisk

import android.content.ClipData
import android.text.TextUtils
import com.arialyy.aria.core.Aria
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.entity.FunctonMenuEntity
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.clouddisk.view.bbs.PublishBBSFragment
import com.lannerio.clouddisk.view.clouddisk.share.SelectDestinationFolderFragment
import com.lannerio.framework.core.ext.getClipboardManager
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.toString
import com.lannerio.framework.core.utils.IntentBuilder
import androidx.appcompat.app.AppCompatActivity
import kotlin.collections.getOrNull

/**
 * Implements Function2 so an instance can be passed wherever a (holder, item) -> Unit click
 * callback is expected.
 */
internal class OneFileMenuAction(
    private val fragment: CloudDiskSearchSecondFragment,
    private val fileEntity: FileEntity
) : Function2<BaseViewHolder, FunctonMenuEntity, Unit> {

    override fun invoke(holder: BaseViewHolder, item: FunctonMenuEntity) {
        //下载、分享、重命名、回收站、移动、拷贝、复制CID、分享到论坛
        when {
            // A title that matches none of these strings falls through the when and does nothing.
            item.title == fragment.getString(R.string.text_download) -> {
                val files: java.util.ArrayList<FileEntity> = java.util.ArrayList()
                // Selection is looked up by adapter position in mCheckStates, with unchecked
                // positions reading as false.
                fragment.listAdapter?.data?.forEachIndexed { index, fileEntity ->
                    if (fragment.mViewModel.mCheckStates[index, false]) {
                        if (fileEntity.isFolder == 1) {
                            showToast(fragment.getString(R.string.text_folder_cannot_download))
                            // This return leaves invoke entirely. If any checked item is a folder,
                            // nothing is downloaded, the menu stays open and the selection mode is
                            // unchanged.
                            return
                        } else {
                            files.add(fileEntity)
                        }
                    }
                }
                val completeFiles = files.filter { it.isFolder == 0 }
                completeFiles.forEach {
                    // Compares each file's name with every unfinished download task. For example,
                    // if "a.pdf" is still in progress, a tip dialog offers OneFileRedownload for
                    // it instead of starting a second task. Several clashing files can therefore
                    // show several dialogs.
                    val sameNameTasks = Aria.download(fragment).allNotCompleteTask
                        ?.filter { taske -> TextUtils.equals(taske.fileName, it.fileName) }
                    if (Lists.isNotEmpty(sameNameTasks)) {
                        DialogUtils.showTipDialog(
                            fragment.baseActivity as AppCompatActivity,
                            fragment.getString(R.string.text_tip),
                            "已有相同的文件\"${it.fileName}\"在下载，是否重新下载？",
                            OneFileDownloadCancel, 0,
                            OneFileRedownload(fragment, it), 0, false
                        )
                    } else {
                        fragment.download(it)
                    }
                }
                // Dismisses the menu only when its inner dialog exists and is currently showing.
                fragment.dialog?.let { if (it.dialog != null && it.dialog.isShowing) it.dismiss() }
                fragment.backToSingleSelectModel()
            }
            item.title == fragment.getString(R.string.text_share) -> {
                // The progress indicator and the request start only once the share dialog returns
                // its settings. The request map holds the encrypt code as a string, the share days
                // and the ids of every selected item.
                DialogUtils.showShareDialog(fragment.baseActivity as AppCompatActivity) { shareSettingEntity ->
                    fragment.showProgress()
                    fragment.mViewModel.saveFileShare(
                        hashMapOf(
                            "encryptCode" to shareSettingEntity.encryptCode.toString(),
                            "shareDays" to shareSettingEntity.shareDays,
                            "ids" to fragment.selectedData.map { it.id }
                        ), shareSettingEntity.type
                    )
                }
                fragment.dialog?.let { if (it.dialog != null && it.dialog.isShowing) it.dismiss() }
            }
            item.title == fragment.getString(R.string.text_rename) -> {
                // A result above -1 is used as the adapter position of the item whose name fills
                // the rename dialog. Otherwise the screen simply returns to single-select mode.
                if (fragment.mViewModel.getKeyByValue(true) > -1) {
                    fragment.listAdapter?.data?.get(fragment.mViewModel.getKeyByValue(true))
                        ?.let {
                            DialogUtils.showRenameDialog(fragment.baseActivity,
                                it.fileNameWithoutSuffix ?: "",
                                fileEntity, OneFileRenameCallback(fragment, it))
                        }
                } else {
                    fragment.backToSingleSelectModel()
                }
                fragment.dialog?.let { if (it.dialog != null && it.dialog.isShowing) it.dismiss() }
            }
            item.title == fragment.getString(R.string.text_recycle_bin) -> {
                // The menu is closed and the selection reset right after the tip appears, not
                // after the user confirms.
                DialogUtils.showDeleteFileTipDialog(fragment.baseActivity as AppCompatActivity,
                    OneFileRecycleCancel,
                    OneFileRecycleConfirm(fragment))
                fragment.dialog?.let { if (it.dialog != null && it.dialog.isShowing) it.dismiss() }
                fragment.backToSingleSelectModel()
            }
            item.title == fragment.getString(R.string.text_move) -> {
                // Move and copy open the same destination screen; only this call passes the extra
                // 1.
                SelectDestinationFolderFragment.startActivity(fragment,
                    Lists.listToArrayList(fragment.selectedData),
                    1)
                fragment.hiddenControlView()
                fragment.dialog?.let { if (it.dialog != null && it.dialog.isShowing) it.dismiss() }
                fragment.backToSingleSelectModel()
            }
            item.title == fragment.getString(R.string.text_copy) -> {
                SelectDestinationFolderFragment.startActivity(fragment,
                    Lists.listToArrayList(fragment.selectedData))
                fragment.hiddenControlView()
                fragment.dialog?.let { if (it.dialog != null && it.dialog.isShowing) it.dismiss() }
                fragment.backToSingleSelectModel()
            }
            item.title == fragment.getString(R.string.text_copy_cid) -> {
                // The CID is copied as plain text with no clip label.
                val clipData = ClipData.newPlainText(null, fileEntity.fileCid.toString())
                fragment.baseActivity?.getClipboardManager()?.primaryClip = clipData
                fragment.showToast(R.string.text_copy_success)
                fragment.hiddenControlView()
                fragment.dialog?.let { if (it.dialog != null && it.dialog.isShowing) it.dismiss() }
                fragment.backToSingleSelectModel()
            }
            item.title == fragment.getString(R.string.text_share_to_bbs) -> {
                // Only the first selected item is sent, under "KEY_DATA". An empty selection does
                // nothing, and this branch leaves the menu dialog open.
                fragment.selectedData.getOrNull(0)?.let {
                    IntentBuilder.Builder().putExtra("KEY_DATA", it)
                        .startParentActivity(fragment, PublishBBSFragment::class.java)
                }
            }
        }
    }
}
