package com.lannerio.clouddisk.viewmodel

/**
 * Suspending pass-through; the map is given to navigateList unchanged.
 */
private suspend fun NFTViewModel.navigateListRequest(parameters: HashMap<String, Any>) = repository.navigateList(parameters)
