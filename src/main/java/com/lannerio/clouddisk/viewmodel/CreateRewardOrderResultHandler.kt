/*
 * Publishes the created reward order to createRewardOrderLiveData through postValue, passing the
 * entity through unchanged.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.BBSOrderEntity

internal class CreateRewardOrderResultHandler(private val viewModel: BBSViewModel) : (BBSOrderEntity) -> Unit {

    override fun invoke(entity: BBSOrderEntity) {
        viewModel.createRewardOrderLiveData.postValue(entity)
    }
}
