/*
 * Thin suspend wrappers over ServiceFactory's API service. Each one passes its parameter map
 * through unchanged and returns the HttpResponse with its type argument narrowed by nonNull.
 * nonNull is an unchecked cast and checks nothing at runtime.
 */
package com.lannerio.clouddisk.model

import com.lannerio.clouddisk.api.ServiceFactory
import com.lannerio.clouddisk.entity.FileCallbacksEntity
import com.lannerio.clouddisk.entity.UploadChunkEntry
import com.lannerio.framework.core.entity.HttpResponse

/**
 * The upload service's calls (init, results, callbacks, delete, splice) and the cloud disk's add-file and
 * album post, passed to the shared API service.
 */
class UploadHttpRepository {

    /**
     * The params map goes to the service as given, and building its keys is up to the caller.
     */
    suspend fun uploadInitV2(params: HashMap<String, Any?>): HttpResponse<UploadChunkEntry> =
        ServiceFactory.getApiService().uploadInitV2(params).nonNull()

    /**
     * Each call suspends until the service answers, and exceptions from the service call reach the
     * caller unchanged.
     */
    suspend fun uploadResultsV2(params: HashMap<String, Any?>): HttpResponse<List<UploadChunkEntry>> =
        ServiceFactory.getApiService().uploadResultsV2(params).nonNull()

    suspend fun uploadDeleteV2(params: HashMap<String, Any?>): HttpResponse<Any> =
        ServiceFactory.getApiService().uploadDeleteV2(params).nonNull()

    suspend fun uploadCallbacksV2(params: HashMap<String, Any?>): HttpResponse<List<FileCallbacksEntity>> =
        ServiceFactory.getApiService().uploadCallbacksV2(params).nonNull()

    /** The splice goes to the host the file was uploaded to. */
    suspend fun uploadSpliceV2(url: String, params: HashMap<String, Any?>): HttpResponse<UploadChunkEntry> =
        ServiceFactory.getApiService().uploadSpliceV2(url, params).nonNull()

    suspend fun uploadAddFileV2(params: HashMap<String, Any?>): HttpResponse<Any> =
        ServiceFactory.getApiService().uploadAddFileV2(params).nonNull()

    /**
     * Unlike the other calls, albumPost's data is typed String.
     */
    suspend fun albumPost(params: HashMap<String, Any?>): HttpResponse<String> =
        ServiceFactory.getApiService().albumPost(params).nonNull()

    /** The data stays nullable either way; only the declared type argument differs. */
    @Suppress("UNCHECKED_CAST")
    private fun <T : Any> HttpResponse<T?>.nonNull(): HttpResponse<T> = this as HttpResponse<T>
}
