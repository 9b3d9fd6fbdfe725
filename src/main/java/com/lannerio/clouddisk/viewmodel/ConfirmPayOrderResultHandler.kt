/*
 * Takes a confirmed order entity and posts it, unchanged, to the view model's
 * confirmPayOrderLiveData for its observers.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.BBSOrderEntity

internal class ConfirmPayOrderResultHandler(private val viewModel: BBSViewModel) : (BBSOrderEntity) -> Unit {

    override fun invoke(entity: BBSOrderEntity) {
        viewModel.confirmPayOrderLiveData.postValue(entity)
    }
}
