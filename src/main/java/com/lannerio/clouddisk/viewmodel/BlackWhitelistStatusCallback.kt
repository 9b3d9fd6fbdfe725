/*
 * Forwards just the status of a black/white-list status response to its own LiveData, kept apart
 * from the receiver-specific blacklist status.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.BlackStatusEntity

/**
 * 获取黑/白名单当前状态,回调.
 */
internal class BlackWhitelistStatusCallback(
    private val viewModel: UserViewModel
) : (BlackStatusEntity?) -> Unit {

    override fun invoke(entity: BlackStatusEntity?) {
        viewModel.blackWhitelistStatusLiveData.postValue(entity?.run { status })
    }

}
