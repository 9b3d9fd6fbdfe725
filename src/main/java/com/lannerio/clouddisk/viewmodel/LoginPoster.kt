/*
 * Publishes a login result, binds its id as the push alias, and saves the id and token globally.
 */
package com.lannerio.clouddisk.viewmodel

import cn.jpush.android.api.JPushInterface
import com.lannerio.clouddisk.App
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.kernel.config.GlobalSetting

internal fun UserViewModel.postLogin(entity: UserEntity?) {
    loginSuccessLiveData.postValue(entity)
    // 极光推送绑定用户id
    JPushInterface.setAlias(App.context, 0, entity?.id)
    // A null entity sets both the id and the token to null.
    GlobalSetting.userId = entity?.id
    GlobalSetting.token = entity?.token
}
