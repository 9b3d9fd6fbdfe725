/*
 * Wraps order creation for integral purchases as a suspend callable that forwards the stored
 * params map to the repository.
 */
package com.lannerio.clouddisk.viewmodel

import com.cyrelio.wallet.entity.IntegralOrderEntity
import com.lannerio.framework.core.entity.HttpResponse
import kotlinx.coroutines.CoroutineScope

internal class CreateIntegralOrderRequestBlock(
    val viewModel: WalletViewModel,
    val params: HashMap<String,Any?>
) {

    /**
     * Returns the repository's HttpResponse unchanged; its payload may be null.
     */
    suspend operator fun invoke(scope: CoroutineScope): HttpResponse<IntegralOrderEntity?> = viewModel.repository.createIntegralOrder(params)
}
