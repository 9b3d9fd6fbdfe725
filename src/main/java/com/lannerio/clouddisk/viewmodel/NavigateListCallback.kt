/*
 * Posts the navigation list, null included, to navigateListLiveData; postValue lets this run off
 * the main thread.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.NftNavigateEntity

internal class NavigateListCallback(private val viewModel: NFTViewModel) : (List<NftNavigateEntity>?) -> Unit {

    override fun invoke(data: List<NftNavigateEntity>?) {
        viewModel.navigateListLiveData.postValue(data)
    }
}
