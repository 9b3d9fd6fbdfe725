/*
 * Wraps a paged integral bill-list request as a suspend callable that passes the stored params map
 * to the repository.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.BillEntity
import com.lannerio.framework.core.entity.BasePaging
import com.lannerio.framework.core.entity.HttpResponse
import kotlinx.coroutines.CoroutineScope

internal class IntegralBillListRequestBlock(
    val viewModel: WalletViewModel,
    val params: HashMap<String,Any?>
) {

    /**
     * Returns a response whose payload is a BasePaging of BillEntity, or null.
     */
    suspend operator fun invoke(scope: CoroutineScope): HttpResponse<BasePaging<BillEntity>?> = viewModel.repository.integralBillList(params)
}
