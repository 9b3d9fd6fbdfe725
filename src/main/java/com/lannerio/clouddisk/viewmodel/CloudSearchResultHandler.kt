/*
 * Posts the search result list unchanged, null included, to the cloud file list holder.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.FileEntity

class CloudSearchResultHandler(private val model: DiskViewModel){
  operator fun invoke(list: List<FileEntity>?) {
        model.cloudFileListLiveData.postValue(list)
    }
}
