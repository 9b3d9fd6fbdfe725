/*
 * One shared object; calling it returns at once and changes nothing.
 */
package com.lannerio.clouddisk.view.bbs

/**
 * Callback that does nothing, for observer paths that need no action.
 */
object SnapshotSavedTipCancel: (() -> Unit) {
    override fun invoke() {

    }
}
