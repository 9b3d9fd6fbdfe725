/*
 * Sends the payment result, null included, to payProductOrderLiveData through postValue, callable
 * from background threads.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.PayOrderEntity

internal class PayProductOrderCallback(private val viewModel: NFTViewModel) : (PayOrderEntity?) -> Unit {

    override fun invoke(data: PayOrderEntity?) {
        viewModel.payProductOrderLiveData.postValue(data)
    }
}
