/*
 * Callback that starts registration through the fragment's user view model.
 */
package com.lannerio.clouddisk.view.bbs

class SaveFileRegister(private val fragment: BBSDetailFragment) : (() -> Unit) {
    override fun invoke() {
        fragment.mUserViewModel.register()
    }
}
