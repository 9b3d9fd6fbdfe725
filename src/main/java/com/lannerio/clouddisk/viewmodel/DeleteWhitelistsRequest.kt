/*
 * Suspending request that hands the caller-built params map unchanged to
 * repository.deleteWhitelists, with the map held by reference until invoke runs.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.framework.core.entity.HttpResponse
import kotlinx.coroutines.CoroutineScope

internal class DeleteWhitelistsRequest(
    private val viewModel: UserViewModel,
    private val params: HashMap<String, Any>
) :
    suspend (CoroutineScope) -> HttpResponse<out Any?>? {

    override suspend operator fun invoke(scope: CoroutineScope) = viewModel.repository.deleteWhitelists(params)
}
