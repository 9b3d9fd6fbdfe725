/*
 * Runs when the file entry is picked in the type dialog. It sets the tvType label to the file text
 * and currentSelect to 0, dismisses the dialog's tip, hides the search result panel and updates
 * the scroll view to match.
 */
package com.lannerio.clouddisk.ui.clouddisk.search

import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView

import com.lannerio.clouddisk.R
import com.lannerio.framework.core.ext.visibility

/**
 * Selects the "file" search type in the type dialog.
 */
class FileTypeSelectAction(
    private val activity: CloudDiskSearchActivity,
    private val dialog: TypeSelectDialog,
): (TextView) -> Unit{
    override fun invoke(v: TextView) {
        activity.findViewById<TextView>(R.id.tvType).setText(R.string.text_file)
        activity.currentSelect = 0
        dialog.dismissTip()
        activity.findViewById<ConstraintLayout>(R.id.clSearchResult).visibility(false)
        // Reads back the result panel hidden on the previous line, so the scroll view is passed
        // true whenever that panel is no longer VISIBLE.
        activity.findViewById<NestedScrollView>(R.id.searchScrollView).visibility(activity.
        findViewById<ConstraintLayout>(R.id.clSearchResult).visibility != View.VISIBLE)
    }

}
