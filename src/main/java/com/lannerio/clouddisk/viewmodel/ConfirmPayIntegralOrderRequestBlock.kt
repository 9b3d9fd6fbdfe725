/*
 * Wraps the confirm-payment call for an integral order as a suspend callable that sends the stored
 * params to the repository.
 */
package com.lannerio.clouddisk.viewmodel

import com.cyrelio.wallet.entity.ConfirmPayIntegralOrderEntity
import com.lannerio.framework.core.entity.HttpResponse
import kotlinx.coroutines.CoroutineScope

internal class ConfirmPayIntegralOrderRequestBlock(
    val viewModel: WalletViewModel,
    val params: HashMap<String,Any?>
) {

    /**
     * Returns the repository's HttpResponse as is, so callers must handle its status and a null
     * payload.
     */
    suspend operator fun invoke(scope: CoroutineScope): HttpResponse<ConfirmPayIntegralOrderEntity?> = viewModel.repository.confirmPayIntegralOrder(params)
}
