/*
 * Hands the created order result, possibly null, to the view model's createProductOrderLiveData so
 * its observers receive it.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.DigitalCollectionOrderEntry

internal class CreateProductOrderCallback(private val viewModel: NFTViewModel) : (DigitalCollectionOrderEntry?) -> Unit {

    override fun invoke(data: DigitalCollectionOrderEntry?) {
        viewModel.createProductOrderLiveData.postValue(data)
    }
}
