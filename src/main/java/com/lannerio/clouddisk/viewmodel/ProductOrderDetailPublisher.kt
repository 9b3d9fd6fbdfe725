/*
 * Posts an order-detail entry, possibly null, to productOrderDetailLiveData; postValue allows
 * calls from background threads.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.DigitalCollectionOrderEntry

internal class ProductOrderDetailPublisher(private val model: NFTViewModel) {
    operator fun invoke(entry: DigitalCollectionOrderEntry?) {
        model.productOrderDetailLiveData.postValue(entry)
    }
}
