/*
 * Posts the used-size result unchanged to the view model's LiveData; postValue lets this run off
 * the main thread.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.UsedSizeEntity

internal class UsedSpaceSizePosted(private val viewModel: UserViewModel) :
    (UsedSizeEntity) -> Unit {

    override fun invoke(reply: UsedSizeEntity) {
        viewModel.usedSpaceSizeLiveData.postValue(reply)
    }

}
