/*
 * Deletes the search activity's current selection, then hides its control view.
 */
package com.lannerio.clouddisk.view.clouddisk

private class DeleteSelectedAction(private val activity: CloudDiskSearchActivity) :
    (() -> Unit) {
    override fun invoke() {
        // The selection is read once, before any other step, and that same list is passed to
        // delete.
        val list = activity.selectedData
        activity.showProgress()
        activity.delete(list)
        activity.hiddenControlView()
    }
}
