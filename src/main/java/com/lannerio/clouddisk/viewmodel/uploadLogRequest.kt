/*
 * Suspends while repository.uploadLog receives params, and returns its result as is.
 */
package com.lannerio.clouddisk.viewmodel

suspend fun WalletViewModel.uploadLogRequest(params: HashMap<String, Any>) = repository.uploadLog(params)
