/*
 * Publishes the auth result, which may be null, to its LiveData through postValue.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.PcLoginScanEntity

internal inline fun UserViewModel.postPcLoginAuthResult(result: PcLoginScanEntity?) {
    pcLoginAuthSuccessLiveData.postValue(result)
}
