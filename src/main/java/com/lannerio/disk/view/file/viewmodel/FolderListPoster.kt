/*
 * Callback posting a folder-list response's whole page object, not just its list, to
 * folderListLiveData; a missing page is posted as null.
 */
package com.lannerio.disk.view.file.viewmodel

import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.framework.core.entity.BasePaging
import com.lannerio.framework.core.entity.HttpResponse

internal class FolderListPoster(private val owner: FileViewModel) : (HttpResponse<BasePaging<FileEntity>?>) -> Unit {
    override fun invoke(response: HttpResponse<BasePaging<FileEntity>?>) {
        owner.folderListLiveData.postValue(response.data)
    }
}
