/*
 * Wraps the upload HTTP endpoints of UploadHttpRepository as callback-style view-model methods.
 * Each method runs one request through quickLaunch and routes the outcome to the caller's lambdas.
 * Most methods report server failures as the HttpStatus they receive. They turn exceptions into an
 * HttpStatus with code 500, carrying the exception message or, if that is null, the localized
 * network-error text. uploadInit, uploadResults, uploadDelete and uploadCallbacks add
 * GlobalSetting.token to their request maps as they build them. uploadSplice adds it as well.
 * uploadAddFile and albumPost send the caller's map unchanged.
 */
package com.lannerio.disk.view.file.viewmodel

import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.database.entity.UploadRecord
import com.lannerio.clouddisk.entity.FileCallbacksEntity
import com.lannerio.clouddisk.entity.UploadChunkEntry
import com.lannerio.clouddisk.model.UploadHttpRepository
import com.lannerio.framework.core.base.BaseViewModel
import com.lannerio.framework.core.entity.HttpStatus
import com.lannerio.framework.core.ext.getString
import com.lannerio.framework.core.ext.toJson
import com.lannerio.kernel.config.GlobalSetting

class UploadViewModel : BaseViewModel<UploadHttpRepository>() {

    /**
     * 文件初始化上传
     *
     * @param successListener 成功回调
     * @param failListener 失败回调
     */
    fun uploadInit(
        fileHash: String?,
        fileName: String?,
        fileSize: Long,
        successListener: (UploadChunkEntry) -> Unit,
        failListener: (HttpStatus) -> Unit,
    ) {
        // The result type given to quickLaunch fixes the type that onSuccess receives here, a
        // nullable UploadChunkEntry.
        quickLaunch<UploadChunkEntry> {
            onFail {
                failListener(it)
            }
            onException {
                failListener(HttpStatus(500, it.message ?: getString(R.string.text_network_error)))
            }
            onSuccess {
                // A success response with a null body is reported to failListener as a 500 with
                // the network-error text, so successListener only ever receives a non-null entry.
                it?.let(successListener) ?: failListener(HttpStatus(500, getString(R.string.text_network_error)))
            }
            request {
                // The values have mixed types (String?, Long), so the map is built as
                // HashMap<String, Any?>. The token is read when the request runs, not when
                // uploadInit is called.
                repository.uploadInitV2(hashMapOf(
                    "fileHash" to fileHash,
                    "fileName" to fileName,
                    "fileSize" to fileSize,
                    "accessToken" to GlobalSetting.token
                ))
            }
        }
    }

    /**
     * 查询上传结果
     *
     * @param successListener 成功回调
     * @param failListener 失败回调
     */
    fun uploadResults(
        fileHashs: List<String>?,
        successListener: (List<UploadChunkEntry>?) -> Unit,
        failListener: (HttpStatus, List<String>?) -> Unit,
    ) {
        quickLaunch<List<UploadChunkEntry>> {
            onFail {
                // The same fileHashs list is handed back on failure, so a caller polling several
                // batches can tell which batch failed.
                failListener(it, fileHashs)
            }
            onException {
                failListener(HttpStatus(500, it.message ?: getString(R.string.text_network_error)), fileHashs)
            }
            // Unlike uploadInit, a null result is passed through to successListener as null rather
            // than treated as a failure.
            onSuccess { successListener(it) }
            request {
                repository.uploadResultsV2(hashMapOf(
                    "fileHashs" to fileHashs,
                    "accessToken" to GlobalSetting.token
                ))
            }
        }
    }

    /**
     * 删除上传任务
     *
     * @param successListener 成功回调
     * @param failListener 失败回调
     */
    fun uploadDelete(
        fileHash: String?,
        successListener: () -> Unit,
        failListener: (HttpStatus) -> Unit,
    ) {
        // The response body is typed Any and discarded, and successListener takes no arguments, so
        // only the outcome matters.
        quickLaunch<Any> {
            onFail {
                failListener(it)
            }
            onException {
                failListener(HttpStatus(500, it.message ?: getString(R.string.text_network_error)))
            }
            onSuccess { successListener() }
            request {
                repository.uploadDeleteV2(hashMapOf(
                    "fileHash" to fileHash,
                    "accessToken" to GlobalSetting.token
                ))
            }
        }
    }

    /**
     * 文件上传回调状态
     *
     * @param successListener 成功回调
     * @param failListener 失败回调
     */
    fun uploadCallbacks(
        fileHashs: List<String>?,
        successListener: (List<FileCallbacksEntity>?) -> Unit,
        failListener: (HttpStatus) -> Unit,
    ) {
        quickLaunch<List<FileCallbacksEntity>> {
            onFail {
                failListener(it)
            }
            onException {
                failListener(HttpStatus(500, it.message ?: getString(R.string.text_network_error)))
            }
            // The list may be null, and it is forwarded unchanged.
            onSuccess { successListener(it) }
            request {
                repository.uploadCallbacksV2(hashMapOf(
                    "fileHashs" to fileHashs,
                    "accessToken" to GlobalSetting.token
                ))
            }
        }
    }

    /**
     * 合并分片
     *
     * @param data 上传记录
     * @param successListener 成功回调
     * @param failListener 失败回调
     */
    fun uploadSplice(
        data: UploadRecord,
        successListener: (UploadChunkEntry?) -> Unit,
        failListener: (HttpStatus) -> Unit,
    ) {
        quickLaunch<UploadChunkEntry> {
            onFail {
                failListener(it)
            }
            onException {
                failListener(HttpStatus(500, it.message ?: getString(R.string.text_network_error)))
            }
            onSuccess { successListener(it) }
            request {
                // The endpoint is built from the record's own uploadUrl, so each record can target
                // its own host. "/v2/file/chunk/splice" is appended directly to that value.
                repository.uploadSpliceV2(
                    "${data.uploadUrl}/v2/file/chunk/splice",
                    hashMapOf(
                        "appEnv" to "prod",
                        "fileName" to data.fileName,
                        "fileHash" to data.fileHash,
                        "noCallback" to (data.uploadType != 3),
                        "passThrough" to hashMapOf(
                            "parentId" to data.parentFolderId,
                            "fileType" to data.fileType,
                            "duration" to data.duration,
                            "width" to data.width,
                            "height" to data.height
                        ).toJson(),
                        "accessToken" to GlobalSetting.token
                    )
                )
            }
        }
    }

    /**
     * 添加文件
     *
     * @param successListener 成功回调
     * @param failListener 失败回调
     */
    fun uploadAddFile(
        param: HashMap<String, Any?>,
        successListener: () -> Unit,
        failListener: (HttpStatus) -> Unit,
    ) {
        quickLaunch<Any> {
            onFail {
                failListener(it)
            }
            onException {
                failListener(HttpStatus(500, it.message ?: getString(R.string.text_network_error)))
            }
            onSuccess { successListener() }
            // No token is added here, so the caller's param map must already hold every field the
            // request needs.
            request { repository.uploadAddFileV2(param) }
        }
    }

    /**
     * 上传相册备份
     *
     * @param successListener 成功回调
     * @param errorListener 失败回调
     */
    fun albumPost(
        params: HashMap<String, Any?>,
        successListener: (String?) -> Unit,
        errorListener: (Throwable) -> Unit,
    ) {
        // Only success and exception handlers are registered, and the raw Throwable goes to
        // errorListener without being converted to an HttpStatus. The params map is sent
        // unchanged, with no token added.
        quickLaunch<String> {
            onSuccess { successListener(it) }
            onException { errorListener(it) }
            request {
                repository.albumPost(params)
            }
        }
    }
}
