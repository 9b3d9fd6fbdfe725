/*
 * A bottom-sheet dialog that collects a magnet link and a destination folder, then submits an
 * offline download task. The folder is picked on SelectDestinationFolderFragment and comes back as
 * a SelectedFolderEvent, which sets currentFoldId and currentFoldName and swaps the hint for the
 * folder row. Pressing add sends a request map through MagnetViewModel. When
 * offlineDownloadAddLiveData emits, the dialog hides progress, posts RefreshMagnetTaskListEvent so
 * task lists can reload, shows a toast and dismisses.
 */
package com.lannerio.clouddisk.view.transfer.magnet

import android.app.Dialog
import android.os.Bundle
import android.view.View

import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.event.RefreshMagnetTaskListEvent
import com.lannerio.clouddisk.event.SelectedFolderEvent
import com.lannerio.clouddisk.ui.clouddisk.share.SelectDestinationFolderFragment
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseViewModelBottomDialogFragment
import com.lannerio.framework.core.base.FixedHeightBottomSheetDialog
import com.lannerio.framework.core.ext.dp2px
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.visible

import kotlinx.android.synthetic.main.dialog_add_magnet_layout.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class AddMagnetDialog : BaseViewModelBottomDialogFragment() {

    /**
     * Sent as parent_id. "0" is the value before any folder is picked and after ivDelete clears
     * the choice.
     */
    var currentFoldId = "0"
    var currentFoldName: String? = null

    @BindViewModel(isSingle = true, isRegisterError = true)
    lateinit var mBBSViewModel: MagnetViewModel

    companion object {
        fun newInstance(): AddMagnetDialog {
            val args = Bundle()
            val fragment = AddMagnetDialog()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onStart() {
        super.onStart()
        // Set in onStart, once the sheet exists, so dragging down cannot hide it. The dialog
        // closes through ivClose or after a successful add.
        getBottomSheetBehavior()?.isHideable = false
    }


    /**
     * The height is 600dp converted to pixels. context!! throws if the fragment is not attached.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        //当前只设置了弹窗显示大小
        return FixedHeightBottomSheetDialog(context!!, theme, 600.dp2px())
    }

    override fun getLayoutResId(): Int {
        return R.layout.dialog_add_magnet_layout
    }

    @Subscribe
    fun onMessage(e: SelectedFolderEvent) {
        // The folder fields are stored first, so a later add uses the picked folder even though
        // only the name is displayed.
        currentFoldId = e.parentId
        currentFoldName = e.folderName
        tvTip.gone()
        group.visible()
        tvFileName.text = e.folderName
    }

    override fun initView(view: View) {
        super.initView(view)
        ivClose.onClick {
            dismiss()
        }

        tvAdd.onClick {
            val address = etContent.text.toString()
            // Only fully empty input is rejected. Text made of spaces passes and is sent as the
            // url.
            if (etContent.length() == 0) {
                showToast(getString(R.string.please_enter_a_magnet_link))
                return@onClick
            }
            // Progress stays visible until offlineDownloadAddLiveData emits, since that observer
            // is the only place it is dismissed.
            showProgress()
            // The nested params map asks for thumbnails. upload_type is a fixed value and
            // parent_id is the currently selected folder.
            mBBSViewModel.offlineDownloadAdd(
                hashMapOf(
                    "parent_id" to currentFoldId,
                    "upload_type" to "bt_manager",
                    "url" to address,
                    "params" to hashMapOf(
                        "with_thumbnail" to true
                    )
                )
            )
        }
        // Resets the fields to their defaults and shows the hint again, so the next add targets
        // "0".
        ivDelete.onClick {
            currentFoldName = null
            currentFoldId = "0"
            tvTip.visible()
            group.gone()
        }
        clSelectFile.onClick {
            SelectDestinationFolderFragment.startActivity(requireActivity())
        }
    }

    override fun initObserver() {
        super.initObserver()
        // Observing with the dialog as owner ties delivery to its lifecycle.
        mBBSViewModel.offlineDownloadAddLiveData.observe(this) {
            dismissProgress()
            // The refresh event is posted before dismiss, so listeners reload the task list while
            // the toast is shown.
            EventBus.getDefault().post(RefreshMagnetTaskListEvent())
            showToast(getString(R.string.add_task_success))
            dismiss()
        }

    }

}
