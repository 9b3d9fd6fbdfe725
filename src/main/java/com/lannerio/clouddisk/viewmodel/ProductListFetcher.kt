/*
 * Wraps one product-list request: it holds the view model and request params, and fetch suspends
 * on the repository's productList call.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.DigitalCollectionEntry
import com.lannerio.framework.core.entity.HttpResponse

internal class ProductListFetcher(
    private val model: NFTViewModel,
    private val params: HashMap<String, Any>
) {
    suspend fun fetch(): HttpResponse<List<DigitalCollectionEntry>?> {
        return model.repository.productList(params)
    }
}
