/*
 * Suspends on repository.navigateList with the given parameters and returns its result.
 */
package com.lannerio.clouddisk.viewmodel

internal suspend fun NFTViewModel.navigateListRequest(parameters: HashMap<String, Any>) = repository.navigateList(parameters)
