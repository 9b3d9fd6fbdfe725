/*
 * Wraps pay-password creation as a suspend callable that sends the stored params to the
 * repository.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.framework.core.entity.HttpResponse
import kotlinx.coroutines.CoroutineScope

internal class CreatePayPasswordRequestBlock(
    val viewModel: WalletViewModel,
    val params: HashMap<String,Any?>
) {

    /**
     * The response is star-typed, so its payload type is not fixed here.
     */
    suspend operator fun invoke(scope: CoroutineScope): HttpResponse<*> = viewModel.repository.createPayPassword(params)
}
