/*
 * Publishes the hot-top collection list to nftSearchHotTopLiveData via postValue; if several posts
 * arrive before delivery, only the latest reaches observers.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.DigitalCollectionEntry

internal class NftSearchHotTopCallback(private val viewModel: NFTViewModel) : (List<DigitalCollectionEntry>?) -> Unit {

    override fun invoke(data: List<DigitalCollectionEntry>?) {
        viewModel.nftSearchHotTopLiveData.postValue(data)
    }
}
