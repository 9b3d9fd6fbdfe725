package com.lannerio.clouddisk.viewmodel

/**
 * Suspends on repository.updatePayPasswordByCode with params and passes its return value through.
 */
suspend fun WalletViewModel.updatePayPasswordByCodeRequest(params: HashMap<String, Any>) =
    repository.updatePayPasswordByCode(params)
