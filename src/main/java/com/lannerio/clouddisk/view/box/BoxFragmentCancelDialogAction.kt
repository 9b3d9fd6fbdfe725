/*
 * Click action for an image button that cancels the given bottom sheet, doing nothing when no
 * dialog was passed.
 */
package com.lannerio.clouddisk.view.box

import android.widget.ImageView
import com.google.android.material.bottomsheet.BottomSheetDialog

internal class BoxFragmentCancelDialogAction(
    private val dialog: BottomSheetDialog?
) : (ImageView) -> Unit {
    override fun invoke(it: ImageView) {
        dialog?.cancel()
    }
}
