/*
 * A suspending function object that forwards its stored parameter map to the repository's
 * payRewardOrder. The returned response may carry a null PayOrderEntity.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.PayOrderEntity
import com.lannerio.framework.core.entity.HttpResponse
import kotlinx.coroutines.CoroutineScope

internal class PayRewardOrderRequest(val viewModel: BBSViewModel, val params: @JvmSuppressWildcards HashMap<String, Any?>) : suspend CoroutineScope.() -> HttpResponse<PayOrderEntity?> {
    override suspend fun invoke(scope: CoroutineScope) = viewModel.repository.payRewardOrder(params)
}
