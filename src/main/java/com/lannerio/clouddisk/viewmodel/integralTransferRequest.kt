/*
 * Suspends while repository.integralTransfer handles params, and returns its result as is.
 */
package com.lannerio.clouddisk.viewmodel

suspend fun WalletViewModel.integralTransferRequest(params: HashMap<String, Any>) = repository.integralTransfer(params)
