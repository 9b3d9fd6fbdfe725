/*
 * Unwraps the data payload of the blacklist response and posts it to blacklistsLiveData; a null
 * response posts null.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.BlackListUserEntity
import com.lannerio.framework.core.entity.BaseResEntity

/**
 * 我的黑名单,回调.
 */
internal class BlacklistsCallback(
    private val viewModel: UserViewModel
) : (BaseResEntity<BlackListUserEntity>?) -> Unit {

    override fun invoke(entity: BaseResEntity<BlackListUserEntity>?) {
        // The outer BaseResEntity is dropped here, so observers only ever see its data.
        viewModel.blacklistsLiveData.postValue(entity?.run { data })
    }

}
