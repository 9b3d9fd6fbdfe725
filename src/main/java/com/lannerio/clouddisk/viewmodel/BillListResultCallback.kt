/*
 * Receives a bill-list result that may be null and posts it to the view model's billListLiveData.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.BillResEntity

internal class BillListResultCallback(
    val viewModel: WalletViewModel
) :Function1<BillResEntity?,Unit> {

    /**
     * A null result is forwarded as is.
     */
    override operator fun invoke(bills: BillResEntity?) {
        viewModel.billListLiveData.postValue(bills)
    }
}
