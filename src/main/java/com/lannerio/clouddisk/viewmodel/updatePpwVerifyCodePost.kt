package com.lannerio.clouddisk.viewmodel

/**
 * Posts result, which may be null, to updatePpwVerifyCodeLiveData for its main-thread observers.
 */
fun WalletViewModel.updatePpwVerifyCodePost(result: Any?) {
    updatePpwVerifyCodeLiveData.postValue(result)
}
