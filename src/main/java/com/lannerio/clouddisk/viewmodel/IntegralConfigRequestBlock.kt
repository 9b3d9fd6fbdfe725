/*
 * Wraps the integral-configuration fetch as a suspend callable that passes the stored params to
 * the repository's getIntegralConfig.
 */
package com.lannerio.clouddisk.viewmodel

import com.cyrelio.wallet.entity.IntegralConfigEntity
import com.lannerio.framework.core.entity.HttpResponse
import kotlinx.coroutines.CoroutineScope

internal class IntegralConfigRequestBlock(
    val viewModel: WalletViewModel,
    val params: HashMap<String,Any?>
) {

    /**
     * Returns the repository response unchanged; the config payload may be null.
     */
    suspend operator fun invoke(scope: CoroutineScope): HttpResponse<IntegralConfigEntity?> = viewModel.repository.getIntegralConfig(params)
}
