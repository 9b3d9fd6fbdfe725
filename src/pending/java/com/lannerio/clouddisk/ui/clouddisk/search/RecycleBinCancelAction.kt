package com.lannerio.clouddisk.ui.clouddisk.search

/**
 * Cancel action of the move-to-recycle-bin dialog; does nothing.
 */
object RecycleBinCancelAction:(() -> Unit){
    /**
     * Dismissing the dialog is the whole effect; nothing else is changed.
     */
    override fun invoke() {

    }

}
