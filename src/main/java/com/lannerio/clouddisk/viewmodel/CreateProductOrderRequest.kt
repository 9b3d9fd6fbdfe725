/*
 * Forwards the parameter map unchanged to the repository's createProductOrder suspend call.
 */
package com.lannerio.clouddisk.viewmodel

internal suspend fun NFTViewModel.createProductOrderRequest(parameters: HashMap<String, Any>) = repository.createProductOrder(parameters)
