/*
 * Posts true to uploadPayProofLiveData on each call via postValue, so it works from background
 * threads.
 */
package com.lannerio.clouddisk.viewmodel

internal class UploadPayProofPublisher(private val model: NFTViewModel) {
    operator fun invoke(any: Any?) {
        model.uploadPayProofLiveData.postValue(true)
    }
}
