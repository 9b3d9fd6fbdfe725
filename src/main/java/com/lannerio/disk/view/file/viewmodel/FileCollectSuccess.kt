/*
 * Ignores the result, even null, and posts true to fileCollectLiveData.
 */
package com.lannerio.disk.view.file.viewmodel

class FileCollectSuccess(private val viewModel: FileViewModel) : (Any?) -> Unit {

    override fun invoke(result: Any?) {
        viewModel.fileCollectLiveData.postValue(true)
    }

}
