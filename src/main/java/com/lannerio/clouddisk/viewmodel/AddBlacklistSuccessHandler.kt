/*
 * Success callback that ignores the response and posts true to addBlacklistLiveData through
 * postValue, so it may run off the main thread.
 */
package com.lannerio.clouddisk.viewmodel

internal class AddBlacklistSuccessHandler (private val viewModel: UserViewModel): (Any?) -> Unit {
    override fun invoke(data: Any?) {
        viewModel.addBlacklistLiveData.postValue(true)
    }
}
