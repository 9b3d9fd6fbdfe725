/*
 * Receives scanned text, shows progress and passes it to the user view model's login.
 */
package com.lannerio.clouddisk.view.resource

class ScanResultLoginHandler(private val fragment: BBSDetailFragment) : (String) -> Unit {
    override fun invoke(scanResult: String) {
        fragment.showProgress()
        fragment.mUserViewModel.login(scanResult)
    }

}
