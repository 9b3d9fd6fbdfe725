/*
 * Posts the list to cloudFileListLiveData, the same field FileCategoryHandler fills, so the latest
 * post wins.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.FileEntity

class FileCategory2Handler(private val model: DiskViewModel) : (List<FileEntity>) -> Unit {
    override fun invoke(list: List<FileEntity>) {
        model.cloudFileListLiveData.postValue(list)
    }
}
