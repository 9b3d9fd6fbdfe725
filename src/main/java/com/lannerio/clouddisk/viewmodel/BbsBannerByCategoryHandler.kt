/*
 * Publishes the data list from a banner page to bbsBannerByCategoryLiveData; a null page posts
 * null rather than an empty list.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.BBSBannerEntity
import com.lannerio.framework.core.entity.BasePaging

class BbsBannerByCategoryHandler(private val viewModel: BBSViewModel) :
    (BasePaging<BBSBannerEntity>?) -> Unit {

    override fun invoke(paging: BasePaging<BBSBannerEntity>?) {
        viewModel.bbsBannerByCategoryLiveData.postValue(paging?.data)
    }
}
