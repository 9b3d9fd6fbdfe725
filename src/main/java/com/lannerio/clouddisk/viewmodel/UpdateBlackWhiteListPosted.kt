/*
 * Posts true to the view model's black/white list LiveData and ignores the reply.
 */
package com.lannerio.clouddisk.viewmodel

internal class UpdateBlackWhiteListPosted(private val viewModel: UserViewModel) : (Any?) -> Unit {

    override fun invoke(reply: Any?) {
        viewModel.updateBlackWhiteListLiveData.postValue(true)
    }

}
