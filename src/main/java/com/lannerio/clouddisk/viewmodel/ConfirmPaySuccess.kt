/*
 * Success callback that posts each received ComfirmPayEntity into the view model's
 * confirmPayLiveData.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.ComfirmPayEntity

class ConfirmPaySuccess(private val model: NFTViewModel) : (ComfirmPayEntity) -> Unit {
    override fun invoke(entity: ComfirmPayEntity) {
        model.confirmPayLiveData.postValue(entity)
    }
}
