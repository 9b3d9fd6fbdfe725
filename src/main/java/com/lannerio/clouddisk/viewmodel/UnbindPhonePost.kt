/*
 * Ignores the value passed in and always posts true to unbindPhoneLiveData.
 */
package com.lannerio.clouddisk.viewmodel

internal class UnbindPhonePost(
        private val viewModel: UserViewModel
) : (Any?) -> Unit {

    override fun invoke(bind: Any?) {
        viewModel.unbindPhoneLiveData.postValue(true)
    }
}
