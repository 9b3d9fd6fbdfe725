/*
 * Posts true to faceIdAuthenticationLiveData whenever invoked, discarding the result, even null.
 */
package com.lannerio.clouddisk.viewmodel

internal class FaceIdAuthenticationCallback(private val viewModel: UserViewModel) : Function1<Any?, Unit> {

    override operator fun invoke(result: Any?) {
        viewModel.faceIdAuthenticationLiveData.postValue(true)
    }
}
