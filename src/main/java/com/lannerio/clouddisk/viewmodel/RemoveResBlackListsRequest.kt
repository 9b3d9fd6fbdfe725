/*
 * Forwards its private parameter map to the repository's removeResBlackLists. The response has a
 * star-projected payload type, which the matching success handler never reads.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.framework.core.entity.HttpResponse
import kotlinx.coroutines.CoroutineScope

internal class RemoveResBlackListsRequest(private val viewModel: BBSViewModel, private val params: @JvmSuppressWildcards HashMap<String, Any?>) : suspend CoroutineScope.() -> HttpResponse<*> {
    override suspend fun invoke(scope: CoroutineScope) = viewModel.repository.removeResBlackLists(params)
}
