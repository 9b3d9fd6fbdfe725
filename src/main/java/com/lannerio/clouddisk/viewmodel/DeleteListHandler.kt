/*
 * Posts the received file list to deleteListLiveData, so an empty list is published too.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.FileEntity

class DeleteListHandler(private val model: DiskViewModel) : (List<FileEntity>) -> Unit {
    override fun invoke(list: List<FileEntity>) {
        model.deleteListLiveData.postValue(list)
    }
}
