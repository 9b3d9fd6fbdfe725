/*
 * Accepts any result, even null, and posts true to fileCancelCollectLiveData.
 */
package com.lannerio.disk.view.file.viewmodel

class FileCancelCollectSuccess(private val viewModel: FileViewModel) : (Any?) -> Unit {

    override fun invoke(result: Any?) {
        viewModel.fileCancelCollectLiveData.postValue(true)
    }

}
