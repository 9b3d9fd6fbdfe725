/*
 * Success callback that posts each received banner list into the view model's bannerListLiveData.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.BannerEntity

class BannerListSuccess(private val model: NFTViewModel) : (List<BannerEntity>) -> Unit {
    override fun invoke(entity: List<BannerEntity>) {
        model.bannerListLiveData.postValue(entity)
    }
}
