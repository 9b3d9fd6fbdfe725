/*
 * Click handler for the delete icon that just calls the fragment's deleteCloudFile, ignoring the
 * clicked view.
 */
package com.lannerio.clouddisk.view.resource

import android.widget.ImageView

internal class DeleteFileClickListener(
        private val fragment: PublishBBSFragment
) : (ImageView) -> kotlin.Unit {
    override fun invoke(p1: ImageView) {
        fragment.deleteCloudFile()
    }
}
