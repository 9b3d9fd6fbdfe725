/*
 * Takes the whole folder listing response and posts the list it carries to folderListLiveData.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.framework.core.entity.HttpResponse

internal class FolderList2ResultHandler(
        private val viewModel: DiskViewModel
) : (HttpResponse<out List<FileEntity>>) -> Unit {
    override fun invoke(result: HttpResponse<out List<FileEntity>>) {
        // Null data is replaced with Lists.newArrayList() rather than being posted as null.
        viewModel.folderListLiveData.postValue(result.data ?: Lists.newArrayList())
    }
}
