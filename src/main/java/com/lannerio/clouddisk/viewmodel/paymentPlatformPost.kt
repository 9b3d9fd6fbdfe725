package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.PaymentSupportEntity

/**
 * Posts the PaymentSupportEntity to paymentPlatformLiveData, and postValue delivers it on the main
 * thread.
 */
fun WalletViewModel.paymentPlatformPost(entity: PaymentSupportEntity) {
    paymentPlatformLiveData.postValue(entity)
}
