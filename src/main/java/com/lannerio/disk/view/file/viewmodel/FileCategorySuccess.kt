/*
 * Posts the received FileEntity list to cloudFileListLiveData as is, passing null through
 * unchanged.
 */
package com.lannerio.disk.view.file.viewmodel

import com.lannerio.clouddisk.entity.FileEntity

class FileCategorySuccess(private val viewModel: FileViewModel) : (List<FileEntity>?) -> Unit {

    override fun invoke(list: List<FileEntity>?) {
        viewModel.cloudFileListLiveData.postValue(list)
    }

}
