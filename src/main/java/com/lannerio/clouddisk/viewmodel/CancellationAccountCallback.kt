/*
 * After account cancellation, signals success and then clears local login state: the push alias,
 * stored user, user ID and token.
 */
package com.lannerio.clouddisk.viewmodel

import cn.jpush.android.api.JPushInterface

import com.lannerio.clouddisk.App
import com.lannerio.kernel.config.GlobalSetting

/**
 * 账户注销,回调.
 */
internal class CancellationAccountCallback(
    private val viewModel: UserViewModel
) : (Any?) -> Unit {

    override fun invoke(result: Any?) {
        onResult(result)
    }

    private fun onResult(result: Any?) {
        // Success is posted before the cleanup below runs, and postValue delivers it to observers
        // later on the main thread.
        viewModel.cancellationAccountSuccessLiveData.postValue(true)
        JPushInterface.deleteAlias(App.context, 0)
        GlobalSetting.setUser()
        GlobalSetting.setUserId("")
        GlobalSetting.setToken("")
        GlobalSetting.setIsAutoRegistered()
    }

}
