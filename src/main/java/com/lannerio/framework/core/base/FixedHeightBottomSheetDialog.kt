/*
 * On every start, forces the Material bottom sheet's view to fixHeight and shows it expanded.
 */
package com.lannerio.framework.core.base

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * A bottom sheet that opens fully expanded at a fixed [fixHeight] (px) instead of the peek height.
 */
class FixedHeightBottomSheetDialog(context: Context, theme: Int, private val fixHeight: Int) :
    BottomSheetDialog(context, theme) {

    override fun onStart() {
        super.onStart()
        // Returns without changing anything if the sheet view is not found.
        val sheet = findViewById<View>(com.google.android.material.R.id.design_bottom_sheet) ?: return
        sheet.layoutParams = sheet.layoutParams.apply { height = fixHeight }
        (sheet.parent as? ViewGroup)?.requestLayout()
        BottomSheetBehavior.from(sheet).apply {
            // With the peek height equal to the full height, the collapsed state shows the same
            // height as the expanded one.
            peekHeight = fixHeight
            state = BottomSheetBehavior.STATE_EXPANDED
        }
    }
}
