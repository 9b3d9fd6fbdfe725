/*
 * Receives a newly created integral order, possibly null, and posts it to
 * createIntegralOrderLiveData.
 */
package com.lannerio.clouddisk.viewmodel

import com.cyrelio.wallet.entity.IntegralOrderEntity

internal class CreateIntegralOrderResultCallback(
    val viewModel: WalletViewModel
) :Function1<IntegralOrderEntity?,Unit> {

    /**
     * A null order is forwarded unchanged.
     */
    override operator fun invoke(order: IntegralOrderEntity?) {
        viewModel.createIntegralOrderLiveData.postValue(order)
    }
}
