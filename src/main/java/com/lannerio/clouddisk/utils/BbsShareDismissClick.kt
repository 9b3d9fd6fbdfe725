/*
 * Click handler that dismisses the captured bottom sheet dialog; with a null dialog the click does
 * nothing.
 */
package com.lannerio.clouddisk.utils

import android.widget.ImageView
import com.google.android.material.bottomsheet.BottomSheetDialog

internal class BbsShareDismissClick(private val dialog: BottomSheetDialog?) :
    Function1<ImageView, Unit> {
    override fun invoke(it: ImageView) {
        dialog?.dismiss()
    }
}
