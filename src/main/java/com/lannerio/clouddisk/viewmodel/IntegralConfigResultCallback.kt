/*
 * Receives the integral configuration, possibly null, and posts it to getIntegralConfigLiveData.
 */
package com.lannerio.clouddisk.viewmodel

import com.cyrelio.wallet.entity.IntegralConfigEntity

internal class IntegralConfigResultCallback(
    val viewModel: WalletViewModel
) :Function1<IntegralConfigEntity?,Unit> {

    /**
     * A null config is forwarded as is.
     */
    override operator fun invoke(config: IntegralConfigEntity?) {
        viewModel.getIntegralConfigLiveData.postValue(config)
    }
}
