/*
 * Success callback that posts the DigitalCollectionEntry returned by a cancel-publish call into
 * the view model's cancelPublishSuccess.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.DigitalCollectionEntry

class CancelPublishNftSuccess(private val model: NFTViewModel) : (DigitalCollectionEntry) -> Unit {
    override fun invoke(entity: DigitalCollectionEntry) {
        model.cancelPublishSuccess.postValue(entity)
    }
}
