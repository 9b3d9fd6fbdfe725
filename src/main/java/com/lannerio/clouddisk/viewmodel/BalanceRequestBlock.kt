/*
 * Wraps a balance request as a suspend callable that hands the stored params map to the view
 * model's repository.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.event.BalanceEntity
import com.lannerio.framework.core.entity.HttpResponse
import kotlinx.coroutines.CoroutineScope

internal class BalanceRequestBlock(
    val viewModel: WalletViewModel,
    val params: HashMap<String,Any?>
) {

    /**
     * Yields the repository's HttpResponse directly, with no unwrapping or error handling here.
     */
    suspend operator fun invoke(scope: CoroutineScope): HttpResponse<BalanceEntity> = viewModel.repository.balance(params)
}
