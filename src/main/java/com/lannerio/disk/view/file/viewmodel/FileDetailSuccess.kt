/*
 * Takes the whole response and posts only its data field, which may be null, to
 * fileDetailLiveData.
 */
package com.lannerio.disk.view.file.viewmodel

import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.framework.core.entity.HttpResponse

class FileDetailSuccess(private val viewModel: FileViewModel) : (HttpResponse<FileEntity?>) -> Unit {

    override fun invoke(it: HttpResponse<FileEntity?>) {
        viewModel.fileDetailLiveData.postValue(it.data)
    }

}
