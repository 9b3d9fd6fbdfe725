/*
 * Success callback that takes a DigitalCollectionEntry from that request and posts it into
 * collectArtworkDetailLiveData on the view model.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.DigitalCollectionEntry

class CollectArtworkDetailSuccess(private val model: NFTViewModel) :
    (DigitalCollectionEntry) -> Unit {
    override fun invoke(entity: DigitalCollectionEntry) {
        model.collectArtworkDetailLiveData.postValue(entity)
    }
}
