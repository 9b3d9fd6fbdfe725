/*
 * Suspend callable that forwards its stored params map to the repository's confirmPayProductOrder
 * and returns the resulting order HTTP response as is.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.DigitalCollectionOrderEntry
import com.lannerio.framework.core.entity.HttpResponse

class ConfirmPayProductOrderRequest(
    private val model: NFTViewModel,
    private val params: HashMap<String, Any>
) {
    suspend operator fun invoke(): HttpResponse<DigitalCollectionOrderEntry> =
        model.repository.confirmPayProductOrder(params)
}
