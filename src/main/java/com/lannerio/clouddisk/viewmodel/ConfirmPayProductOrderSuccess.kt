/*
 * Success callback that takes the DigitalCollectionOrderEntry from that request and posts it into
 * confirmPayProductOrderLiveData on the view model.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.DigitalCollectionOrderEntry

class ConfirmPayProductOrderSuccess(private val model: NFTViewModel) :
    (DigitalCollectionOrderEntry) -> Unit {
    override fun invoke(entity: DigitalCollectionOrderEntry) {
        model.confirmPayProductOrderLiveData.postValue(entity)
    }
}
