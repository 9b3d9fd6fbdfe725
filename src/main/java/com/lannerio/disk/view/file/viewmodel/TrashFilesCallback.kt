/*
 * Posts only the inner data of the paged trash listing.
 */
package com.lannerio.disk.view.file.viewmodel

import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.framework.core.entity.BasePaging
import com.lannerio.framework.core.entity.HttpResponse

internal class TrashFilesCallback(private val model: FileViewModel) :
    (HttpResponse<BasePaging<FileEntity>?>) -> Unit {
    override fun invoke(response: HttpResponse<BasePaging<FileEntity>?>) {
        // response.data is the BasePaging, and its data is what gets posted, so a null at either
        // level posts null.
        model.trashFilesLiveData.postValue(response.data?.data)
    }
}
