/*
 * Receives a balance result that may be null and posts it to the view model's balanceLiveData.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.event.BalanceEntity

internal class BalanceResultCallback(
    val viewModel: WalletViewModel
) :Function1<BalanceEntity?,Unit> {

    /**
     * A null balance is posted as null, not skipped.
     */
    override operator fun invoke(balance: BalanceEntity?) {
        viewModel.balanceLiveData.postValue(balance)
    }
}
