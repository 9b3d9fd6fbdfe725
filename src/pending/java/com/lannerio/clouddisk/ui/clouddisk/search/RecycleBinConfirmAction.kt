package com.lannerio.clouddisk.ui.clouddisk.search

/**
 * Confirm action of the move-to-recycle-bin dialog: deletes the selected files.
 */
class RecycleBinConfirmAction(val activity: CloudDiskSearchActivity):(() -> Unit){
    override fun invoke() {
        // The list is read before delete runs, so the selection is captured before the control
        // view is hidden and the select mode is reset.
        val list = activity.selectedData
        activity.showProgress()
        activity.delete(list)
        activity.hiddenControlView()
        activity.backToSingleSelectModel()
    }

}
