/*
 * Posts the whole PayOrderEntity, null included, to payRewardOrderLiveData without reading any of
 * its fields.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.PayOrderEntity

internal class PayRewardOrderSuccess(val viewModel: BBSViewModel) : (PayOrderEntity?) -> Unit {

    override fun invoke(entity: PayOrderEntity?) {
        viewModel.payRewardOrderLiveData.postValue(entity)
    }
}
