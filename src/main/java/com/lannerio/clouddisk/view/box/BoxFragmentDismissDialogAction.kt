/*
 * Click action that dismisses the given bottom sheet, if any, without running its cancel listener.
 */
package com.lannerio.clouddisk.view.box

import android.widget.ImageView
import com.google.android.material.bottomsheet.BottomSheetDialog

internal class BoxFragmentDismissDialogAction(
    private val dialog: BottomSheetDialog?
) : (ImageView) -> Unit {
    override fun invoke(it: ImageView) {
        dialog?.dismiss()
    }
}
