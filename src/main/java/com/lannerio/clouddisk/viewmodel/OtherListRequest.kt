/*
 * Forwards the parameter map to repository.otherList and returns its result.
 */
package com.lannerio.clouddisk.viewmodel

internal suspend fun NFTViewModel.otherListRequest(parameters: HashMap<String, Any>) = repository.otherList(parameters)
