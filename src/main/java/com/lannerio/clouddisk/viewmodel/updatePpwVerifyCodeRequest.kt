package com.lannerio.clouddisk.viewmodel

/**
 * Hands params to repository.updatePpwVerifyCode and returns its result from the coroutine.
 */
suspend fun WalletViewModel.updatePpwVerifyCodeRequest(params: HashMap<String, Any>) =
    repository.updatePpwVerifyCode(params)
