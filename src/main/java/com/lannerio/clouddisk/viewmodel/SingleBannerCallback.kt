/*
 * Posts a received banner, or null, straight to the view model's singleBannerInArticleLiveData
 * without changing it.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.BBSBannerEntity

class SingleBannerCallback(private val viewModel: BBSViewModel) :
    (BBSBannerEntity?) -> Unit {
    override fun invoke(banner: BBSBannerEntity?) {
        viewModel.singleBannerInArticleLiveData.postValue(banner)
    }
}
