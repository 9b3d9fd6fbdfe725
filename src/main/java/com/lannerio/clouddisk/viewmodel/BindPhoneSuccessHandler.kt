/*
 * Success callback that ignores the response and posts true to bindPhoneLiveData.
 */
package com.lannerio.clouddisk.viewmodel

internal class BindPhoneSuccessHandler (private val viewModel: UserViewModel): (Any?) -> Unit {
    override fun invoke(data: Any?) {
        viewModel.bindPhoneLiveData.postValue(true)
    }
}
