/*
 * Deletes the current selection, hides the control view, and then returns the activity to
 * single-select mode.
 */
package com.lannerio.clouddisk.view.clouddisk

private class DeleteSelectedAndExitAction(private val activity: CloudDiskSearchActivity) :
    (() -> Unit) {
    override fun invoke() {
        val list = activity.selectedData
        activity.showProgress()
        activity.delete(list)
        activity.hiddenControlView()
        // Returning to single-select mode happens last, after delete has been given the list it
        // read.
        activity.backToSingleSelectModel()
    }
}
