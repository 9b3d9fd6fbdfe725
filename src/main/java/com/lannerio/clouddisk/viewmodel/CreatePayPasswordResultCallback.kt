/*
 * Posts any pay-password creation result, including null, to createPayPasswordLiveData.
 */
package com.lannerio.clouddisk.viewmodel

internal class CreatePayPasswordResultCallback(
    val viewModel: WalletViewModel
) :Function1<Any?,Unit> {

    override operator fun invoke(result: Any?) {
        viewModel.createPayPasswordLiveData.postValue(result)
    }
}
