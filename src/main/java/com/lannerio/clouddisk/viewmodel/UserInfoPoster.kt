/*
 * Saves a user as JSON into the global setting through the execute's UI-thread helper, and posts
 * the user to the user info LiveData.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.model.CommonHttpRepository
import com.lannerio.framework.core.base.BaseViewModel
import com.lannerio.framework.core.ext.runOnUIThread
import com.lannerio.framework.core.ext.toJson
import com.lannerio.kernel.config.GlobalSetting

internal fun UserViewModel.postUserInfo(execute: BaseViewModel<CommonHttpRepository>.Execute<UserEntity>, entity: UserEntity?) {
    execute.runOnUIThread {
        // A null entity stores null.
        GlobalSetting.user = entity?.run { toJson() }
    }
    userInfoLiveData.postValue(entity)
}
