package com.lannerio.clouddisk.view.bbs

/**
 * Callback that does nothing, for observer paths that need no action.
 */
object InitObserver2NoOp: (() -> Unit) {
    override fun invoke() {

    }
}
