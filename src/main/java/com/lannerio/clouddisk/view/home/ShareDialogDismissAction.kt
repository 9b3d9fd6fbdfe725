/*
 * Click callback that dismisses the share bottom sheet and ignores the clicked view; a null dialog
 * makes it do nothing.
 */
package com.lannerio.clouddisk.view.home

import android.widget.ImageView
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * 分享框，返回事件
 */
internal class ShareDialogDismissAction(
    private val dialog: BottomSheetDialog?
) : (ImageView?) -> Unit {

    override fun invoke(it: ImageView?) {
        dialog?.dismiss()
    }
}
