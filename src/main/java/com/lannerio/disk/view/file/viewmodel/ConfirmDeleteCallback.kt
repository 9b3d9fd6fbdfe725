/*
 * Accepts any result, including null, and posts true to confirmDeleteLiveData.
 */
package com.lannerio.disk.view.file.viewmodel

class ConfirmDeleteCallback(
    private val viewModel: FileViewModel
):Function1<Any?,Unit> {
    override fun invoke(result: Any?) {
        viewModel.confirmDeleteLiveData.postValue(true)
    }
}
