/*
 * Posts the list to cloudFileListLiveData, shared with FileCategory2Handler, so observers cannot
 * tell the sources apart.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.FileEntity

class FileCategoryHandler(private val model: DiskViewModel) : (List<FileEntity>) -> Unit {
    override fun invoke(list: List<FileEntity>) {
        model.cloudFileListLiveData.postValue(list)
    }
}
