/*
 * Opens the QR scanner from the fragment's activity with request code 1006.
 */
package com.lannerio.clouddisk.view.resource

import com.lannerio.clouddisk.ui.common.ScanQrcodeActivity

class OpenScannerAction(private val fragment: BBSDetailFragment) : () -> Unit {
    override fun invoke() {
        ScanQrcodeActivity.start(fragment.requireActivity(), 1006)
    }
}
