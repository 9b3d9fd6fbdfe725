package com.lannerio.clouddisk.viewmodel

/**
 * Forwards params to repository.paymentPlatform inside a coroutine and returns its result.
 */
suspend fun WalletViewModel.paymentPlatformRequest(params: HashMap<String, Any>) = repository.paymentPlatform(params)
