/*
 * Posts the data payload of a whitelist response to whitelistsLiveData, or null when the response
 * itself is null.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.BlackListUserEntity
import com.lannerio.framework.core.entity.BaseResEntity

private class WhitelistsCallback(private val viewModel: UserViewModel) :
    (BaseResEntity<BlackListUserEntity>?) -> Unit {
    override fun invoke(it: BaseResEntity<BlackListUserEntity>?) {
        viewModel.whitelistsLiveData.postValue(it?.data)
    }
}
