/*
 * A suspending function object that passes its stored map, whose values may be null, to the
 * repository's opIncrease. It returns that HttpResponse unchanged and ignores the scope.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.RequestStatusEntity
import com.lannerio.framework.core.entity.HttpResponse
import kotlinx.coroutines.CoroutineScope

internal class OpIncreaseRequest(val viewModel: BBSViewModel, val params: @JvmSuppressWildcards HashMap<String, Any?>) : suspend CoroutineScope.() -> HttpResponse<RequestStatusEntity>{
    override suspend fun invoke(scope: CoroutineScope) = viewModel.repository.opIncrease(params)
}
