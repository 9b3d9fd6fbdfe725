package com.lannerio.clouddisk.view.resource

/**
 * Keyboard visibility callback for comment input.
 */
internal class KeyboardHideAction(private val fragment: BBSDetailFragment) {
    operator fun invoke() {
        // Only records visibility; the keyboard itself is not changed here.
        fragment.keyBoardShow = false
    }
}
