/*
 * Callback that, when invoked, publishes a prepared list of UploadCallBackEntry to
 * uploadManager.uploadEntryList.
 */
package com.lannerio.fileloadmanager

import com.lannerio.clouddisk.entity.UploadCallBackEntry

/**
 * tmpList is kept by reference and published as it is.
 */
internal class UploadEntryListUpdate(private val uploadManager: AppUploadManager,
                                                  private val tmpList:List<UploadCallBackEntry>) : (() -> Unit){
    override fun invoke() {
        // Replaces the whole list value, so observers get tmpList as a full snapshot.
        uploadManager.uploadEntryList.value = tmpList
    }
}
