/*
 * Suspends on repository.productDetail with the given parameter map and returns its result.
 */
package com.lannerio.clouddisk.viewmodel

internal suspend fun NFTViewModel.productDetailRequest(parameters: HashMap<String, Any>) = repository.productDetail(parameters)
