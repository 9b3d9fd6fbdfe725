/*
 * Publishes the params map on integralTransferLiveData through postValue, so any thread may call
 * it.
 */
package com.lannerio.clouddisk.viewmodel

fun WalletViewModel.integralTransferPost(params: HashMap<String, Any>, result: Any?) {
    integralTransferLiveData.postValue(params)
}
