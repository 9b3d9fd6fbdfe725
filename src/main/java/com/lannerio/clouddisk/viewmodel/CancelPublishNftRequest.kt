/*
 * Suspend callable that forwards its stored params map to the repository's cancelPublishNft and
 * returns the resulting HTTP response as is.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.DigitalCollectionEntry
import com.lannerio.framework.core.entity.HttpResponse

class CancelPublishNftRequest(
    private val model: NFTViewModel,
    private val params: HashMap<String, Any>
) {
    suspend operator fun invoke(): HttpResponse<DigitalCollectionEntry> =
        model.repository.cancelPublishNft(params)
}
