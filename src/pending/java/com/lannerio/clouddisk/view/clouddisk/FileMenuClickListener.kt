/*
 * Handles a tap on the file long-press menu by comparing the item's title with localized strings
 * and running the matching action on the host CloudDiskFragment. Most actions work on the
 * fragment's current selection (selectedData, or the check states and getKeyByValue in
 * mViewModel). The fileEntity passed to the constructor is used only by the rename dialog and the
 * CID copy. Most branches close fragment.dialog when it is showing. Sharing and forum publishing
 * first read the stored user JSON and require a phone number.
 */
package com.lannerio.clouddisk.view.clouddisk

import android.content.ClipData
import android.text.TextUtils

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity

import com.arialyy.aria.core.Aria
import com.chad.library.adapter.base.viewholder.BaseViewHolder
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
import com.lannerio.framework.core.ext.postDelay
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.toString
import com.lannerio.framework.core.ext.getClipboardManager
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.kernel.config.GlobalSetting

// 文件长按菜单的点击回调
class FileMenuClickListener(private val fragment: CloudDiskFragment,
                                     private val fileEntity: FileEntity) : (BaseViewHolder, FunctonMenuEntity) -> Unit {

    override fun invoke(holder:BaseViewHolder, item:FunctonMenuEntity) {
        // Each branch calls getString again, so a title must match the resource text of the
        // current locale exactly. Branches are tried in order, and a title that matches none of
        // them does nothing.
        when (item.title) {
            fragment.getString(R.string.text_move) -> {// 移动
                val list = fragment.selectedData
                // This passes a trailing 1, which the copy branch leaves out. How
                // SelectDestinationFolderFragment uses it is decided there.
                SelectDestinationFolderFragment.startActivity(fragment, Lists.listToArrayList(list), 1)
                fragment.showControlView(false)
                if (fragment.dialog?.dialog?.isShowing == true) {
                    fragment.dialog?.dismiss()
                }
            }
            fragment.getString(R.string.text_download) -> {// 下载
                val list = ArrayList<FileEntity>()
                // Position i of the adapter data is paired with its check state. For example, if
                // positions 0 and 2 are checked and item 2 is a folder, a toast is shown and
                // nothing downloads. The return also skips the dialog dismissal below.
                for ((i, entity) in fragment.gridAdapter?.data.orEmpty().withIndex()) {
                    if (fragment.mViewModel.mCheckStates.get(i, false)) {
                        if (entity.isFolder == 1) {
                            fragment.getString(R.string.text_folder_cannot_download).showToast()
                            return
                        }
                        list.add(entity)
                    }
                }
                var noExists = true
                // Items whose isFolder is 1 were already rejected above. This filter also skips
                // any other value that is not 0.
                list.filter { it.isFolder == 0 }.forEach {
                    // A clash is found only by file name, against this fragment's unfinished Aria
                    // tasks. On a clash the file is not started, and a tip dialog lets the user
                    // cancel or retry with that entity.
                    val task = Aria.download(fragment).allNotCompleteTask?.filter { task -> TextUtils.equals(task.fileName, it.fileName) }
                    if (Lists.isNotEmpty(task)) {
                        DialogUtils.showTipDialog(fragment.baseActivity as FragmentActivity,
                                fragment.getString(R.string.text_tip),
                                fragment.getString(R.string.text_same_file_is_downloading_tip, it.fileName ?: ""),
                                SameFileDownloadingCancel,
                                SameFileDownloadingRetry(fragment, it)
                        )
                        // One clash is enough to stop the transfer list from opening, even if
                        // other selected files did start downloading.
                        noExists = false
                    } else {
                        fragment.download(it)
                    }
                }
                // The transfer list opens only when every selected file started without a name
                // clash.
                if (noExists) {
                    IntentBuilder.Builder().putExtra("KEY_TYPE", 2)
                            .startParentActivity(fragment, TransferListTabFragment::class.java)
                }
                if (fragment.dialog?.dialog?.isShowing == true) {
                    fragment.dialog?.dismiss()
                }
            }
            fragment.getString(R.string.text_share) -> {// 打开分享
                // The user JSON is parsed fresh on each tap. An empty phone shows the bind-phone
                // prompt, and the return skips the dismissal at the end of the branch.
                if (TextUtils.isEmpty(Gson().fromJson<UserEntity>(GlobalSetting.user, object : TypeToken<UserEntity>() {}.type).phone)) {
                    DialogUtils.showTipDialog(fragment.baseActivity as FragmentActivity,
                            fragment.getString(R.string.text_tip),
                            fragment.getString(R.string.text_binding_phone_first),
                            BindPhoneCancel,
                            BindPhoneAction(fragment)
                    )
                    return
                }
                // 打开分享
                DialogUtils.showShareDialog(fragment.baseActivity as AppCompatActivity
                ) { entity: OnShareEntity ->
                    fragment.showProgress()
                    // The selection is read when the user confirms the share dialog, not when the
                    // menu is tapped. Example: if a.txt and b.png are selected, shareContent is
                    // a.txt followed by the text_etc_ string; a single file gives just its name.
                    // entity.type is passed on separately from the map.
                    fragment.mViewModel.saveFileShare(hashMapOf(
                            "shareContent" to "${fragment.selectedData.first()?.fileName}${if (fragment.selectedData.size > 1) fragment.getString(R.string.text_etc_) else ""}",
                            "encryptCode" to entity.encryptCode.toString(),
                            "shareDays" to entity.shareDays,
                            "ids" to fragment.selectedData.map { it.id }
                                ), entity.type)
                }
                // This runs right after the share dialog opens, so the menu closes before the user
                // makes a choice.
                if (fragment.dialog?.dialog?.isShowing == true) {
                    fragment.dialog?.dismiss()
                }
            }
            fragment.getString(R.string.text_rename) -> {// 重命名
                fragment.baseActivity?.let { baseActivity ->
                    if (fragment.mViewModel.getKeyByValue(true) > -1) {
                        // This local shadows the constructor property. The dialog below still
                        // receives the constructor's entity through the labelled this.
                        val fileEntity=fragment.gridAdapter?.data?.get(fragment.mViewModel.getKeyByValue(true))// 点击的这行数据
                        fileEntity?.apply {
                            // 弹出输入文件名的对话框
                            DialogUtils.showRenameDialog(baseActivity,fileNameWithoutSuffix ?: "",this@FileMenuClickListener.fileEntity){ fileName ->
                                // 延时取消弹出框
                                fragment.postDelay(200) { fragment.hideProgress() }
                                // 显示正在加载弹出框
                                fragment.showProgress()
                                // For a file the suffix is put back after the typed name: typing
                                // report for suffix pdf gives report.pdf. Folders and files with
                                // an empty suffix keep the typed name as it is.
                                if (!TextUtils.isEmpty(fileEntity.suffix) && fileEntity.isFolder == 0) {
                                    fragment.rename(fileEntity, fileName + "." + fileEntity.suffix)
                                } else {
                                    fragment.rename(fileEntity, fileName)
                                }
                                // 显示搜索、按名称排序
                                fragment.showControlView(false)
                            }
                        }
                    }else{
                        // 显示搜索、按名称排序
                        fragment.showControlView(false)
                    }
                }
                if (fragment.dialog?.dialog?.isShowing == true) {
                    fragment.dialog?.dismiss()
                }
            }
            fragment.getString(R.string.text_copy) -> { // 复制
                val list = fragment.selectedData
                SelectDestinationFolderFragment.startActivity(fragment, Lists.listToArrayList(list))
                fragment.showControlView(false)
                if (fragment.dialog?.dialog?.isShowing == true) {
                    fragment.dialog?.dismiss()
                }
            }
            fragment.getString(R.string.text_recycle_bin) -> {// 删除
                // The first lambda is the cancel action and does nothing. The selection is read
                // only on confirmation, and then the fragment returns to single-select mode.
                DialogUtils.showDeleteFileTipDialog(fragment.baseActivity as AppCompatActivity, {}, {
                    val selectedData = fragment.selectedData
                    fragment.showProgress()
                    fragment.delete(selectedData)
                    fragment.backToSingleSelectModel()
                    fragment.showControlView(false)
                })
                if (fragment.dialog?.dialog?.isShowing == true) {
                    fragment.dialog?.dismiss()
                }
            }
            fragment.getString(R.string.text_copy_cid) -> { // 复制cid
                // This copies the CID of the constructor's entity, not of the current selection.
                val clipData = ClipData.newPlainText(null, fileEntity.fileCid.toString())
                fragment.activity?.getClipboardManager()?.setPrimaryClip(clipData)
                fragment.showToast(R.string.text_copy_success)
                fragment.showControlView(false)
                if (fragment.dialog?.dialog?.isShowing == true) {
                    fragment.dialog?.dismiss()
                }
            }
            fragment.getString(R.string.text_share_to_bbs) -> {// 发布到云论坛
                // The phone check is the same as for sharing but uses the BindPhoneFirst
                // listeners; the return skips everything below.
                if (TextUtils.isEmpty(Gson().fromJson<UserEntity>(GlobalSetting.user, object : TypeToken<UserEntity>() {}.type).phone)){
                    DialogUtils.showTipDialog(
                        fragment.baseActivity as FragmentActivity,
                        fragment.getString(R.string.text_tip),
                        fragment.getString(R.string.text_binding_phone_first),
                        BindPhoneFirstCancel,
                        BindPhoneFirstAction(fragment))
                    return
                }
                // Only the first selected item is sent as KEY_DATA. With an empty selection
                // nothing opens.
                val firstOrNull = fragment.selectedData.getOrNull(0)
                firstOrNull?.let {
                    IntentBuilder.Builder().putExtra("KEY_DATA", firstOrNull)
                        .startParentActivity(fragment, PublishBBSFragment::class.java)
                }
            }
        }
    }
}
