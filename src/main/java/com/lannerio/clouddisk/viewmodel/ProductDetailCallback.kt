/*
 * Posts the fetched collection detail, or null, to productDetailLiveData so observers see it.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.DigitalCollectionEntry

internal class ProductDetailCallback(private val viewModel: NFTViewModel) : (DigitalCollectionEntry?) -> Unit {

    override fun invoke(data: DigitalCollectionEntry?) {
        viewModel.productDetailLiveData.postValue(data)
    }
}
