/*
 * Sends the stored params to the repository's uploadPayProof call and returns its untyped HTTP
 * response.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.framework.core.entity.HttpResponse

internal class UploadPayProofFetcher(private val model: NFTViewModel, private val params: HashMap<String, Any>) {
    suspend fun fetch(): HttpResponse<Any?> {
        return model.repository.uploadPayProof(params)
    }
}
