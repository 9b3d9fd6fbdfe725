/*
 * Ignores whatever value it receives and always posts true to rebindUserPhoneLiveData.
 */
package com.lannerio.clouddisk.viewmodel

internal class RebindUserPhonePost(
        private val viewModel: UserViewModel
) : (Any?) -> Unit {

    override fun invoke(bind: Any?) {
        viewModel.rebindUserPhoneLiveData.postValue(true)
    }
}
