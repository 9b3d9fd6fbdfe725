/*
 * Posts the fetched list of default avatar strings, or null, straight to defaultAvatarsLiveData.
 */
package com.lannerio.clouddisk.viewmodel

internal class DefaultAvatarsCallback(private val viewModel: UserViewModel) : Function1<List<String>?, Unit> {

    override operator fun invoke(list: List<String>?) {
        viewModel.defaultAvatarsLiveData.postValue(list)
    }
}
