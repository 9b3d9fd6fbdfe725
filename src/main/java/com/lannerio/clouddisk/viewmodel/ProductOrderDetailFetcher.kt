/*
 * Wraps one order-detail request: the stored params go unchanged to the repository's
 * productOrderDetail call, which fetch awaits and returns.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.DigitalCollectionOrderEntry
import com.lannerio.framework.core.entity.HttpResponse

internal class ProductOrderDetailFetcher(
    private val model: NFTViewModel,
    private val params: HashMap<String, Any>
) {
    suspend fun fetch(): HttpResponse<DigitalCollectionOrderEntry?> {
        return model.repository.productOrderDetail(params)
    }
}
