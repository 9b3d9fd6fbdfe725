/*
 * Passes the parameter map straight to repository.hotSearchAdd and returns its result.
 */
package com.lannerio.clouddisk.viewmodel

internal suspend fun NFTViewModel.hotSearchAddRequest(parameters: HashMap<String, Any>) = repository.hotSearchAdd(parameters)
