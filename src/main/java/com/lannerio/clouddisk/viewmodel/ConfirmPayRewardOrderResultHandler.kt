/*
 * Forwards a confirmed reward-order entity to confirmPayRewardOrderLiveData through postValue,
 * which may be called from a background thread.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.BBSOrderEntity

internal class ConfirmPayRewardOrderResultHandler(private val viewModel: BBSViewModel) : (BBSOrderEntity) -> Unit {

    override fun invoke(entity: BBSOrderEntity) {
        viewModel.confirmPayRewardOrderLiveData.postValue(entity)
    }
}
