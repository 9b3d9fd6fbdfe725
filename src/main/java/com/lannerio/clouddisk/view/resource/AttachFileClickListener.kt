/*
 * Click handler for the attach area that opens the cloud-file picker on the fragment's activity,
 * but only while the fragment holds no file yet.
 */
package com.lannerio.clouddisk.view.resource

import androidx.constraintlayout.widget.ConstraintLayout
import com.lannerio.clouddisk.ui.resource.SelectCloudFileDialog

internal class AttachFileClickListener(
        private val fragment: PublishBBSFragment
) : (ConstraintLayout) -> kotlin.Unit {
    override fun invoke(p1: ConstraintLayout) {
        if (fragment.file == null) {
            SelectCloudFileDialog.newInstance().show(fragment.baseActivity)
        }
    }
}
