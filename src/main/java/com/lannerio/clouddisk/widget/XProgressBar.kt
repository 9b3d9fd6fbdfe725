/*
 * The platform ProgressBar in horizontal style with max fixed at 100, so progress values are
 * percentages.
 */
package com.lannerio.clouddisk.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/** A horizontal progress bar, 0 to 100, as the upload/backup banners show it. */
class XProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ProgressBar(context, attrs, android.R.attr.progressBarStyleHorizontal) {
    init {
        max = 100
    }
}
