/*
 * Delegates to repository.nftSearchHotTop and returns whatever that suspend call yields.
 */
package com.lannerio.clouddisk.viewmodel

internal suspend fun NFTViewModel.nftSearchHotTopRequest(parameters: HashMap<String, Any>) = repository.nftSearchHotTop(parameters)
