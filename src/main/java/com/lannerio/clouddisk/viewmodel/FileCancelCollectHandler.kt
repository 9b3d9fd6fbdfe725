/*
 * Posts true to fileCancelCollectLiveData whatever the result is, null included.
 */
package com.lannerio.clouddisk.viewmodel

class FileCancelCollectHandler(private val model: DiskViewModel) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        model.fileCancelCollectLiveData.postValue(true)
    }
}
