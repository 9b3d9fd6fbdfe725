/*
 * Posts a product list, null included, to productListLiveData; postValue lets callers run off the
 * main thread.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.DigitalCollectionEntry

internal class ProductListPublisher(private val model: NFTViewModel) {
    operator fun invoke(list: List<DigitalCollectionEntry>?) {
        model.productListLiveData.postValue(list)
    }
}
