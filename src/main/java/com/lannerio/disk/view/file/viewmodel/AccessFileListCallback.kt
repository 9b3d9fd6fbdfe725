/*
 * Receives a paged file-list response and publishes only the paging object's data field to
 * accessFileListLiveData.
 */
package com.lannerio.disk.view.file.viewmodel

import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.framework.core.entity.BasePaging
import com.lannerio.framework.core.entity.HttpResponse

class AccessFileListCallback(
    private val viewModel: FileViewModel
):Function1<HttpResponse<BasePaging<FileEntity>?>,Unit> {
    override fun invoke(response: HttpResponse<BasePaging<FileEntity>?>) {
        // A null response.data posts null instead of throwing, and postValue lets this run off the
        // main thread.
        viewModel.accessFileListLiveData.postValue(response.data?.data)
    }
}
