/*
 * Receives a page of integral bills, possibly null, and posts it to the view model's
 * integralBillListLiveData.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.BillEntity
import com.lannerio.framework.core.entity.BasePaging

internal class IntegralBillListResultCallback(
    val viewModel: WalletViewModel
) :Function1<BasePaging<BillEntity>?,Unit> {

    /**
     * A null page is posted too, not dropped.
     */
    override operator fun invoke(bills: BasePaging<BillEntity>?) {
        viewModel.integralBillListLiveData.postValue(bills)
    }
}
