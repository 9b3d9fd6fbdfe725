package com.lannerio.clouddisk.viewmodel

import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.framework.core.entity.HttpResponse

/**
 * Unwraps the response data, so observers of fileListLiveData never receive null.
 */
class FileList2Handler(private val model: DiskViewModel) : (HttpResponse<List<FileEntity>>) -> Unit {
    override fun invoke(it: HttpResponse<List<FileEntity>>) {
        // a missing list is posted as an empty one
        model.fileListLiveData.postValue(it.data ?: Lists.newArrayList())
    }
}
