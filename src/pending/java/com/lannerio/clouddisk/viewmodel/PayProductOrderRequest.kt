package com.lannerio.clouddisk.viewmodel

/**
 * Suspending pass-through; the map is given to payProductOrder unchanged.
 */
private suspend fun NFTViewModel.payProductOrderRequest(parameters: HashMap<String, Any>) = repository.payProductOrder(parameters)
