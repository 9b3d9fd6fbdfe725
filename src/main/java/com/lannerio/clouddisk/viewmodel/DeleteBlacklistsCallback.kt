/*
 * Ignores the delete result and posts the list position given at construction to
 * deleteBlacklistsLiveData.
 */
package com.lannerio.clouddisk.viewmodel

internal class DeleteBlacklistsCallback(private val viewModel: UserViewModel, private val position: Int) :
    Function1<Any?, Unit> {

    /**
     * The same position is posted whatever result arrives, null included.
     */
    override operator fun invoke(result: Any?) {
        viewModel.deleteBlacklistsLiveData.postValue(position)
    }
}
