/*
 * An action bound to one search activity. Each invoke acts on whatever is selected at that moment.
 */
package com.lannerio.clouddisk.view.clouddisk.search

/**
 * Confirm of the move-to-recycle-bin tip: deletes the selected files. The selection is read
 * before the control view is hidden, since hiding it clears the checks.
 */
internal class DeleteConfirm(private val activity: CloudDiskSearchActivity) : () -> Unit {
    override fun invoke() {
        val list = activity.getSelectedData()
        // Progress is shown before the delete starts, so it is visible for the whole request.
        activity.showProgress()
        activity.delete(list)
        activity.hiddenControlView()
    }
}
