/*
 * Suspends on repository.payIntegralOrder with params and returns its value directly.
 */
package com.lannerio.clouddisk.viewmodel

suspend fun WalletViewModel.payIntegralOrderRequest(params: HashMap<String, Any>) = repository.payIntegralOrder(params)
