/*
 * A single shared instance whose invoke returns immediately with no side effects.
 */
package com.lannerio.clouddisk.view.bbs

/**
 * Callback that does nothing, for observer paths that need no action.
 */
object ShareFilesSavedTipCancel: (() -> Unit) {
    override fun invoke() {

    }
}
