/*
 * Posts true to the view model's logout LiveData and ignores the reply.
 */
package com.lannerio.clouddisk.viewmodel

internal class UserLoginOutPosted(private val viewModel: UserViewModel) : (Any?) -> Unit {

    override fun invoke(reply: Any?) {
        viewModel.logoutLiveData.postValue(true)
    }

}
