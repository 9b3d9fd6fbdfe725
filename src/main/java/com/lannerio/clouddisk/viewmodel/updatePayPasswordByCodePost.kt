package com.lannerio.clouddisk.viewmodel

/**
 * Posts the nullable result to updatePayPasswordByCodeLiveData, so observers receive a null result
 * as well.
 */
fun WalletViewModel.updatePayPasswordByCodePost(result: Any?) {
    updatePayPasswordByCodeLiveData.postValue(result)
}
