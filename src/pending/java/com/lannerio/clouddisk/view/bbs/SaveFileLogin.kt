/*
 * Shows progress, then starts a user view-model login with the given string.
 */
package com.lannerio.clouddisk.view.bbs

class SaveFileLogin(private val fragment: BBSDetailFragment) : ((String) -> Unit) {
    override fun invoke(str: String) {
        fragment.showProgress()
        fragment.mUserViewModel.login(str)
    }
}
