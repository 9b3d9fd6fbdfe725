/*
 * Posts the fetched VersionEntity, null included, unchanged to checkUpdateLiveData through
 * postValue, which works from background threads.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.VersionEntity

internal class CheckUpdateCallback(private val viewModel: UserViewModel) : Function1<VersionEntity?, Unit> {

    override operator fun invoke(entity: VersionEntity?) {
        viewModel.checkUpdateLiveData.postValue(entity)
    }
}
