/*
 * Calls repository.payProductOrder with the caller's parameters unchanged and returns its result.
 */
package com.lannerio.clouddisk.viewmodel

internal suspend fun NFTViewModel.payProductOrderRequest(parameters: HashMap<String, Any>) = repository.payProductOrder(parameters)
