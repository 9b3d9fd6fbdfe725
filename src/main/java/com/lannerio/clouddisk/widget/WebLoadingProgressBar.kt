/*
 * A platform ProgressBar with the horizontal style as its default and max set to 100, so a page's
 * 0 to 100 progress passes straight through.
 */
package com.lannerio.clouddisk.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/** The thin horizontal bar a web page's loading progress (0 to 100) shows in. */
class WebLoadingProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.progressBarStyleHorizontal
) : ProgressBar(context, attrs, defStyleAttr) {
    init {
        max = 100
    }
}
