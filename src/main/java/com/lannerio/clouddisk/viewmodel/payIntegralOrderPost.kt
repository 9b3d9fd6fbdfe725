package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.PayOrderEntity

/**
 * Publishes a PayOrderEntity on payIntegralOrderLiveData through postValue, from any thread.
 */
fun WalletViewModel.payIntegralOrderPost(entity: PayOrderEntity) {
    payIntegralOrderLiveData.postValue(entity)
}
