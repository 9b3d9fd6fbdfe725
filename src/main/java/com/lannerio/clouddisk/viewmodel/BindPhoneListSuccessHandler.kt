/*
 * Success callback that posts the received list of strings unchanged to bindPhoneListLiveData.
 */
package com.lannerio.clouddisk.viewmodel

internal class BindPhoneListSuccessHandler (private val viewModel: UserViewModel): (MutableList<String>) -> Unit {
    override fun invoke(list: MutableList<String>) {
        viewModel.bindPhoneListLiveData.postValue(list)
    }
}
