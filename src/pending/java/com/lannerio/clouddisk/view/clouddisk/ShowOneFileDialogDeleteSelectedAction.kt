/*
 * Deletes the fragment's selected items: reads the selection, shows progress, calls delete, then
 * hides the control view.
 */
package com.lannerio.clouddisk.view.clouddisk

class ShowOneFileDialogDeleteSelectedAction(private val fragment: CloudDiskSearchSecondFragment) : () -> Unit {

    override fun invoke() {
        val list = fragment.getSelectedData()
        fragment.showProgress()
        fragment.delete(list)
        fragment.hiddenControlView()
    }
}
