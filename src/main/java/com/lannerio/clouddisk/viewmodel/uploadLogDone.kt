package com.lannerio.clouddisk.viewmodel

/**
 * Nothing is posted, so no observer learns whether the upload succeeded.
 */
fun WalletViewModel.uploadLogDone(result: Any?) {
    // The upload response is ignored.
}
