/*
 * Posts the received collection list, or null, to otherListLiveData for the view model's
 * observers.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.DigitalCollectionEntry

internal class OtherListCallback(private val viewModel: NFTViewModel) : (List<DigitalCollectionEntry>?) -> Unit {

    override fun invoke(data: List<DigitalCollectionEntry>?) {
        viewModel.otherListLiveData.postValue(data)
    }
}
