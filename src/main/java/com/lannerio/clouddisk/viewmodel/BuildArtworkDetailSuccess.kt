/*
 * Success callback that takes a DigitalCollectionEntry from that request and posts it into
 * buildArtworkDetailLiveData on the view model.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.DigitalCollectionEntry

class BuildArtworkDetailSuccess(private val model: NFTViewModel) :
    (DigitalCollectionEntry) -> Unit {
    override fun invoke(entity: DigitalCollectionEntry) {
        model.buildArtworkDetailLiveData.postValue(entity)
    }
}
