/*
 * Callback that opens the QR scan screen from the fragment's activity with request code 1006.
 */
package com.lannerio.clouddisk.view.bbs

import com.lannerio.clouddisk.view.common.ScanQrcodeActivity

class SaveFileScanQr(private val fragment: BBSDetailFragment): (() -> Unit) {
    override fun invoke() {
        ScanQrcodeActivity.start(fragment.requireActivity(), 1006)
    }
}
