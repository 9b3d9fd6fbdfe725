/*
 * Callback taking a paged file-list response; it passes the inner list (null when the response
 * data or page list is absent) and the stored number to filesLiveData.
 */
package com.lannerio.disk.view.file.viewmodel

import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.framework.core.entity.BasePaging
import com.lannerio.framework.core.entity.HttpResponse

internal class FileListPoster(private val owner: FileViewModel, private val number: Int) : (HttpResponse<BasePaging<FileEntity>?>) -> Unit {
    override fun invoke(response: HttpResponse<BasePaging<FileEntity>?>) {
        owner.filesLiveData.addFilesSource(response.data?.data, number)
    }
}
