/*
 * Ignores the value it receives and always posts true to sendVerifyCodeLiveData.
 */
package com.lannerio.clouddisk.viewmodel

internal class SendVerifyCodePost(
        private val viewModel: UserViewModel
) : (Any?) -> Unit {

    override fun invoke(send: Any?) {
        viewModel.sendVerifyCodeLiveData.postValue(true)
    }
}
