/*
 * Deletes the fragment's current selection by reading selected items, showing progress, calling
 * delete, then hiding the selection controls.
 */
package com.lannerio.clouddisk.ui.clouddisk.search

internal class ShowOneFileDialogDeleteSelectedAction(private val fragment: CloudDiskSearchSecondFragment) : Function0<Unit> {
    override fun invoke() {
        val list = fragment.selectedData
        fragment.showProgress()
        fragment.delete(list)
        fragment.hiddenControlView()
    }
}
