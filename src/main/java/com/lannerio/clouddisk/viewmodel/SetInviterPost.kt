/*
 * Ignores the value passed in and always posts true to setInviterLiveData.
 */
package com.lannerio.clouddisk.viewmodel

internal class SetInviterPost(
        private val viewModel: UserViewModel
) : (Any?) -> Unit {

    override fun invoke(set: Any?) {
        viewModel.setInviterLiveData.postValue(true)
    }
}
