/*
 * Suspend callable that hands its stored params map to the view model repository's bannerList and
 * returns that response unchanged.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.BannerEntity
import com.lannerio.framework.core.entity.HttpResponse

class BannerListRequest(
    private val model: NFTViewModel,
    private val params: HashMap<String, Any>
) {
    suspend operator fun invoke(): HttpResponse<List<BannerEntity>> =
        model.repository.bannerList(params)
}
