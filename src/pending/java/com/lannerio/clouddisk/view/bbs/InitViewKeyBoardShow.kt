/*
 * Callback that records the soft keyboard as shown on the fragment.
 */
package com.lannerio.clouddisk.view.bbs

class InitViewKeyBoardShow(private val fragment: BBSDetailFragment) : (() -> Unit) {
    override fun invoke() {
        fragment.keyBoardShow = true
    }
}
