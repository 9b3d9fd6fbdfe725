/*
 * Wraps a bill-list request as a suspend callable that passes the stored params map to the
 * repository's billList.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.BillResEntity
import com.lannerio.framework.core.entity.HttpResponse
import kotlinx.coroutines.CoroutineScope

internal class BillListRequestBlock(
    val viewModel: WalletViewModel,
    val params: HashMap<String,Any?>
) {

    /**
     * Returns the repository response unchanged; its payload type allows null.
     */
    suspend operator fun invoke(scope: CoroutineScope): HttpResponse<BillResEntity?> = viewModel.repository.billList(params)
}
