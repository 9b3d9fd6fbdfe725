/*
 * Click handler that dismisses the captured bottom sheet dialog, or does nothing when it is null.
 */
package com.lannerio.clouddisk.utils

import android.widget.ImageView
import com.google.android.material.bottomsheet.BottomSheetDialog

internal class ShareDismissClick(private val dialog: BottomSheetDialog?) : Function1<ImageView, Unit> {
    override fun invoke(it: ImageView) {
        dialog?.dismiss()
    }
}
