package com.lannerio.clouddisk.viewmodel

import com.lannerio.framework.core.entity.HttpResponse

/**
 * Reacts to any rename response by posting true to addFolderSuccess, ignoring the response
 * contents.
 */
class RenameSuccessCallback(
    private val viewModel: DiskViewModel
) : Function1<HttpResponse<Any?>, Unit> {
    override fun invoke(it: HttpResponse<Any?>) {
        viewModel.addFolderSuccess.postValue(true)
    }
}
