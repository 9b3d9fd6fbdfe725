/*
 * Saves the registered user to GlobalSetting, flags auto-registration, posts the user, then sets
 * the JPush alias to its id.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.App
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.framework.core.ext.toJson
import com.lannerio.kernel.config.GlobalSetting

import cn.jpush.android.api.JPushInterface

internal class RegisterPost(
        private val viewModel: UserViewModel
) : (UserEntity?) -> Unit {

    override fun invoke(user: UserEntity?) {
        // A null user assigns null to all three settings and passes null as the alias.
        GlobalSetting.user = user?.toJson()
        GlobalSetting.userId = user?.id
        GlobalSetting.token = user?.token
        GlobalSetting.setIsAutoRegistered()
        viewModel.registerSuccessLiveData.postValue(user)
        JPushInterface.setAlias(App.context, 0, user?.id)
    }
}
