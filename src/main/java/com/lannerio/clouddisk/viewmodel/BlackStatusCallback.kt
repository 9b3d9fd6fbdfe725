/*
 * Publishes only the status field of a blacklist-status response to the view model's LiveData, or
 * null when the response is null.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.BlackStatusEntity

/**
 * 获取当前登录用户与接收人之间黑名单状态,回调.
 */
internal class BlackStatusCallback(
    private val viewModel: UserViewModel
) : (BlackStatusEntity?) -> Unit {

    override fun invoke(entity: BlackStatusEntity?) {
        viewModel.blackStatusLiveData.postValue(entity?.run { status })
    }

}
