/*
 * Forwards its private parameter map to the repository's report. Unlike the pay requests, it
 * declares a non-null RequestStatusEntity as the response payload.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.RequestStatusEntity
import com.lannerio.framework.core.entity.HttpResponse
import kotlinx.coroutines.CoroutineScope

internal class ReportRequest(val viewModel: BBSViewModel, private val params: @JvmSuppressWildcards HashMap<String, Any?>) : suspend CoroutineScope.() -> HttpResponse<RequestStatusEntity> {
    override suspend fun invoke(scope: CoroutineScope) = viewModel.repository.report(params)
}
