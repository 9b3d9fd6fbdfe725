/*
 * A delete callback bound to one search screen: each call takes that screen's current selection
 * and deletes it, with the progress shown first and the control view hidden last.
 */
package com.lannerio.clouddisk.ui.clouddisk.search

/**
 * Deletes whatever is currently selected, showing progress first.
 */
class DeleteConfirm(private val searchActivity: CloudDiskSearchActivity) : () -> Unit {
    override fun invoke() {
        // Reads the selection before hiding the control view, which may change it.
        val data = searchActivity.selectedData
        searchActivity.showProgress()
        searchActivity.delete(data)
        searchActivity.hiddenControlView()
    }

}
