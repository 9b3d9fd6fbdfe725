package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.PcLoginScanEntity

/**
 * The result parameter goes unused, and a null uuid is posted as is.
 */
internal inline fun UserViewModel.postPcLoginScanResult(uuid: String?, result: PcLoginScanEntity?) {
    // The scanned uuid is published, not the response entity.
    pcLoginScanSuccessLiveData.postValue(uuid)
}
