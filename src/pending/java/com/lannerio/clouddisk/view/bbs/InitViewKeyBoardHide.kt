/*
 * Callback that records the soft keyboard as hidden on the fragment.
 */
package com.lannerio.clouddisk.view.bbs

class InitViewKeyBoardHide(private val fragment: BBSDetailFragment) : (() -> Unit) {
    override fun invoke() {
        fragment.keyBoardShow = false
    }
}
