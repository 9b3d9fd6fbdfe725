/*
 * Receives the confirm-payment result for an integral order and posts it, possibly null, to
 * confirmPayIntegralOrderLiveData.
 */
package com.lannerio.clouddisk.viewmodel

import com.cyrelio.wallet.entity.ConfirmPayIntegralOrderEntity

internal class ConfirmPayIntegralOrderResultCallback(
    val viewModel: WalletViewModel
) :Function1<ConfirmPayIntegralOrderEntity?,Unit> {

    /**
     * A null order is posted too, so observers must check for it.
     */
    override operator fun invoke(order: ConfirmPayIntegralOrderEntity?) {
        viewModel.confirmPayIntegralOrderLiveData.postValue(order)
    }
}
