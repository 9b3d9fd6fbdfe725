/*
 * Callback that ignores its argument and posts true to the view model's rebind-phone verification
 * LiveData.
 */
package com.lannerio.clouddisk.viewmodel

private class VerifyRebindPhoneVerifyCodeCallback(private val viewModel: UserViewModel) :
    (Any?) -> Unit {
    override fun invoke(it: Any?) {
        viewModel.verifyRebindPhoneVerifyCodeLiveData.postValue(true)
    }
}
