/*
 * Opens the destination-folder picker with the detail fragment's current file entries and the
 * post, only for posts that are paid or free.
 */
package com.lannerio.clouddisk.view.resource

import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.entity.BBSEntity
import com.lannerio.clouddisk.view.clouddisk.share.SelectDestinationFolderFragment

/**
 * Button callback to select where purchased files should be saved.
 */
internal class BuyWidgetSelectFolderAction(
    private val layout: ConstraintLayout,
    private val entity: BBSEntity,
    private val fragment: BBSDetailFragment
) {
    operator fun invoke(it: TextView) {
        // A price of 0 lets the picker open without payment; any other unpaid post ignores the
        // tap.
        if (entity.isPayed || entity.price == 0) {
            SelectDestinationFolderFragment.startActivity(
                fragment,
                Lists.listToArrayList(fragment.currentFileEntry),
                entity
            )
        }
    }
}
