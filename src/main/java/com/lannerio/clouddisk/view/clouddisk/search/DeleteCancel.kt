/*
 * Invoked on cancel and does nothing, so the selection and the control view stay as they are.
 */
package com.lannerio.clouddisk.view.clouddisk.search

/**
 * Cancel of the move-to-recycle-bin tip: nothing is deleted.
 */
internal class DeleteCancel : () -> Unit {
    override fun invoke() {
    }
}
