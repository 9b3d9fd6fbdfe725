/*
 * Posts true to removeResBlackListsLiveData on every call and ignores the received entity.
 */
package com.lannerio.clouddisk.viewmodel

internal class RemoveResBlackListsSuccess(private val viewModel: BBSViewModel) : (Any?) -> Unit{
    override fun invoke(entity: Any?) {
        viewModel.removeResBlackListsLiveData.postValue(true)
    }
}
