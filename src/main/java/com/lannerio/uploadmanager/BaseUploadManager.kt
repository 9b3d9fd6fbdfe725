/*
 * Drives file uploads from a locally stored record through to the server, and polls the server on
 * timers for records still waiting on a result. Each upload is written to the upload table, then
 * goes through an init request, whose callbacks choose a single-form or chunked transfer. After
 * that it goes through a splice, an add-file or an album post, depending on uploadType. The upload
 * table is the shared state: every step writes state, speed and ids back to it, and pause, resume
 * and delete work from it. init must run first, because every server call goes through mViewModel
 * and is skipped while it is null.
 */
package com.lannerio.uploadmanager

import com.lannerio.apk.utils.FilesUtil
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.database.AppDatabase
import com.lannerio.clouddisk.database.entity.UploadRecord
import com.lannerio.clouddisk.entity.UploadChunkEntry
import com.lannerio.clouddisk.entity.UploadExtra
import com.lannerio.clouddisk.utils.RxTimerUtil
import com.lannerio.disk.view.file.viewmodel.UploadViewModel
import com.lannerio.fileloadmanager.UploadConfig
import com.lannerio.framework.core.entity.HttpResponse
import com.lannerio.framework.core.ext.throttleLatest
import com.lannerio.framework.core.ext.coroutine.runInBackground
import com.lannerio.framework.core.utils.LogUtils
import com.lannerio.kernel.config.GlobalSetting
import com.lannerio.okhttplib.NetClient
import com.lannerio.okhttplib.common.listener.FileBlockResponseListener
import com.lannerio.okhttplib.common.listener.ProgressListener
import com.lannerio.okhttplib.common.listener.ResponseListener
import com.lannerio.okhttplib.common.listener.UploadListener
import com.lannerio.okhttplib.internal.db.DBClient
import com.lannerio.uploadmanager.listener.UploadSuccessListener
import kotlinx.coroutines.Dispatchers

open class BaseUploadManager{

    //需要在任务调度时及时刷新的timer
    private val rxCallbacksTimer = RxTimerUtil.newInstance()
    /**
     * Separate timer for result polling, so the callback poll and the result poll are scheduled
     * independently.
     */
    private val rxResultsTimer = RxTimerUtil.newInstance()
    /**
     * Period in milliseconds between result polls; startResultsTimer uses it.
     */
    val RESULT_INTERVAL_TIME = 11000L
    /**
     * Period in milliseconds between distribution-list callback polls; startTimer uses it.
     */
    val RESULT_CALLBACK_TIME = 17000L

    /**
     * Every server request in this class is made through this with a safe call, so until init sets
     * it those requests do nothing.
     */
    var mViewModel: UploadViewModel? = null

    private fun startTimer() {
        // startTimer is passed as interval's second callback, so whenever interval invokes that
        // callback the same 17 s polling is set up again.
        rxCallbacksTimer.interval(RESULT_CALLBACK_TIME, { callbacks() }, { startTimer() })
    }

    private fun callbacks() {
        // Sends the hashes of the distribution-list records to the server; a record with a null
        // hash is sent as an empty string, not dropped, so the hash list stays the same length as
        // the record list.
        val list = AppDatabase.getInstance().uploadDao().queryDistributionList()
        if (Lists.isNotEmpty(list)){
            mViewModel?.uploadCallbacks(list!!.map {
                it.fileHash ?: ""
            }.toMutableList(), UploadCallbacksHandler(list), {

            })
        }
    }

    /**
     * 启动轮询文件上传结果
     */
    private fun startResultsTimer() {
        // Polls once immediately, so records waiting on a result are checked at start rather than
        // only after the first 11 s period.
        uploadResults()
        rxResultsTimer.interval(RESULT_INTERVAL_TIME, { uploadResults() }, {
            startResultsTimer()
        })
    }

    private fun uploadResults() {
        // Unlike callbacks, empty hashes are filtered out here, so the hash list can be shorter
        // than the record list that is handed to UploadResultsCallback.
        val list = AppDatabase.getInstance().uploadDao().queryCheckingList()
        if (Lists.isNotEmpty(list)) {
            mViewModel?.uploadResults(list!!.map {
                it.fileHash ?: ""
            }.filter {
                it.isNotEmpty()
            }.toMutableList(), UploadResultsCallback(list, this), { _, _ ->

            })
        }
    }

    /**
     * Empty hook that subclasses can override.
     */
    open fun checkBackUpload() {
    }

    fun init(mViewModel: UploadViewModel) {
        this.mViewModel = mViewModel

        // The view model is stored before either timer starts, so the first immediate result poll
        // already has a view model to send through.
        startTimer()

        startResultsTimer()
    }

    /**
     * On failure it calls itself with retryCount minus one until it reaches 0, so the default of
     * 10 allows up to 11 attempts in all. retryTime is only passed along and adds no delay.
     */
    fun albumPost(entity: UploadChunkEntry, data: UploadRecord, retryTime: Long = 60000, retryCount: Int = 10) {
        mViewModel?.albumPost(buildPostBody(entity, data), {
            AlbumPostSuccessCallback(data)(it ?: "")
        }, {
            if (retryCount > 0) {
                albumPost(entity, data, retryTime, retryCount - 1)
            }
        })
    }

    private fun buildPostBody(entity: UploadChunkEntry, data: UploadRecord): HashMap<String, Any?> {
        val requestBody = HashMap<String, Any?>()
        // Picks coverCid by type. Type 3 falls back to fileCid when there is no cover, and type 2
        // always sends an empty cover. For example, a type-3 file with coverCid null sends
        // coverCid = fileCid.
        if (FilesUtil.getFileType(entity.fileName) == 3) {
            //视频类型
            if (entity.coverCid.isNullOrEmpty()){
                requestBody["coverCid"] = entity.fileCid
            }else {
                requestBody["coverCid"] = entity.coverCid
            }
        } else if (FilesUtil.getFileType(entity.fileName) == 2) {
            //音频类型
            requestBody["coverCid"] = ""
        } else {
            //是否存在cover字段
            requestBody["coverCid"] = entity.coverCid
        }
        requestBody["fileCid"] = entity.fileCid
        // Integer division by 1000, so 5500 becomes 5.
        requestBody["fileCreatedAt"] = data.fileCreatedAt / 1000
        requestBody["fileHash"] = data.fileHash
        //是否存在thumbnail字段
        if (entity.thumbnailCid.isNullOrEmpty()){
            // A missing thumbnail is replaced by the file's own cid, the same fallback used for a
            // type-3 cover.
            requestBody["thumbnailCid"] = entity.fileCid
        }else {
            requestBody["thumbnailCid"] = entity.thumbnailCid
        }
        requestBody["fileSize"] = entity.fileSize
        requestBody["fileName"] = entity.fileName
        // The local path is sent as the identifier, the same key the network client uses to track
        // and cancel requests for this file.
        requestBody["identifier"] = data.localFilePath
        return requestBody
    }

    /**
     * 文件上传初始化
     * 1.生成任务
     * 2.触发初始化流程
     */
    fun uploadFile(data: UploadRecord,
                   uploadListener: UploadListener<UploadRecord>?,
                   uploadSuccessListener: UploadSuccessListener,
                   uploadExtra: UploadExtra?,
                   uploadType: Int,
                   retryTime: Long = 60000,
                   retryCount: Int = 10) {
        // The type must be set before generateUploadData and before the lookup below, which
        // branches on it.
        data.uploadType = uploadType

        val uploadRecord = data.generateUploadData(uploadExtra)
        // insertOrReplace returns the row ids; the first one becomes the record's id, so the
        // record written as an error below replaces this same row.
        val li = AppDatabase.getInstance().uploadDao().insertOrReplace(uploadRecord)
        val id = li.firstOrNull()
        if (id != null) {
            uploadRecord.id = id
        }

        //非法文件阻止
        if (uploadRecord.fileHash.isNullOrEmpty() || uploadRecord.fileSize <= 0 ){
            // A record with no hash or a size of 0 or less is stored with state 6 and an error
            // message, and never reaches the server.
            LogUtils.error("uploadinit file:${uploadRecord.fileName}  size:${uploadRecord.fileSize}")

            uploadListener?.error(Exception("文件异常"))
            uploadRecord.uploadState = 6
            uploadRecord.errorMsg = "文件异常"
            AppDatabase.getInstance().uploadDao().insertOrReplace(uploadRecord)
            return
        }

        //恢复已存在的同路径且同类型的任务
        val taskList = if (uploadType == 1 || uploadType == 2){
            // Types 1 and 2 share one backup lookup by path alone; other types must also match
            // uploadType.
            AppDatabase.getInstance().uploadDao().queryUploadingBackupListByFilePath(uploadRecord.localFilePath)
        }else{
            AppDatabase.getInstance().uploadDao().queryUploadingListByFilePathAndType(uploadRecord.localFilePath, uploadType)
        }

        // Both branches start the same init; a matched task only donates its id, so the init write
        // replaces that existing row instead of keeping the new one.
        taskList?.firstOrNull()?.let {
            uploadRecord.id = it.id
            uploadFileInit(uploadRecord, retryTime, retryCount, uploadListener, uploadSuccessListener)
        }?: uploadFileInit(uploadRecord, retryTime, retryCount, uploadListener, uploadSuccessListener)
    }

    /**
     * 文件批量上传初始化
     * 1.生成任务
     * 2.触发初始化流程
     */
    fun uploadFileList(dataList: MutableList<UploadRecord>,
                   uploadListener: UploadListener<UploadRecord>?,
                   uploadSuccessListener: UploadSuccessListener,
                   uploadExtra: UploadExtra?,
                   uploadType: Int = 3) {
        // Each record goes through the same steps as uploadFile, with the retry settings fixed at
        // 60000 and 10.
        dataList.forEach {
            it.uploadType = uploadType

            val uploadRecord = it.generateUploadData(uploadExtra)
            val li = AppDatabase.getInstance().uploadDao().insertOrReplace(uploadRecord)
            val id = li.firstOrNull()
            if (id != null) {
                uploadRecord.id = id
            }

            //非法文件阻止
            if (uploadRecord.fileHash.isNullOrEmpty() || uploadRecord.fileSize <= 0 ){
                LogUtils.error("uploadinit file:${uploadRecord.fileName}  size:${uploadRecord.fileSize}")

                uploadListener?.error(Exception("文件异常"))
                uploadRecord.uploadState = 6
                uploadRecord.errorMsg = "文件异常"
                AppDatabase.getInstance().uploadDao().insertOrReplace(uploadRecord)
                // Skips only this record; the rest of the list is still processed.
                return@forEach
            }

            //恢复已存在的同路径且同类型的任务
            val taskList = if (uploadType == 1 || uploadType == 2){
                AppDatabase.getInstance().uploadDao()
                        .queryUploadingBackupListByFilePath(uploadRecord.localFilePath)
            }else{
                AppDatabase.getInstance().uploadDao()
                        .queryUploadingListByFilePathAndType(uploadRecord.localFilePath, uploadType)
            }

            taskList?.firstOrNull()?.let {
                uploadRecord.id = it.id
                uploadFileInit(uploadRecord, 60000, 10, uploadListener, uploadSuccessListener)
            }?: uploadFileInit(uploadRecord, 60000, 10, uploadListener, uploadSuccessListener)
        }
    }

    /**
     * 文件初始化
     */
    internal fun uploadFileInit(data: UploadRecord,
                            retryTime: Long = 60000,
                            retryCount: Int = 10,
                            uploadListener: UploadListener<UploadRecord>?,
                            uploadSuccessListener: UploadSuccessListener) {
        // Marks the record as state 1 and clears any earlier error before the init request, so a
        // resumed or retried record no longer shows its old failure.
        data.uploadState = 1
        data.errorMsg = ""

        // Saves before the request, so the id is known when the callbacks below receive the
        // record.
        val li = AppDatabase.getInstance().uploadDao().insertOrReplace(data)
        val id = li.firstOrNull()
        if (id != null) {
            data.id = id
        }

        // The chunk callback handles a successful init. The init callback gets the retry budget,
        // the manager and the listeners, so it can call back into this class.
        mViewModel?.uploadInit(data.fileHash, data.fileName, data.fileSize,
            UploadFileInitChunkCallback(data, this, uploadListener, uploadSuccessListener),
            UploadFileInitCallback(retryCount, uploadListener, data, retryTime, this, uploadSuccessListener))
    }

    internal fun uploadFileMix(data: UploadRecord,
                          uploadListener: UploadListener<UploadRecord>?,
                          uploadSuccessListener: UploadSuccessListener,
                          entity: UploadChunkEntry) {
        // Only records that are not type 3 and whose size is at most FILE_UPLOAD_MAX_LENGHT use
        // the single-form upload; type 3 always goes chunked, with the chunk size the server
        // returned.
        if (data.fileSize <= UploadConfig.FILE_UPLOAD_MAX_LENGHT && data.uploadType != 3){
            sgFileUpload(data, uploadListener, uploadSuccessListener)
        }else{
            uploadMultiBlockFile(data, entity.chunkSize, uploadListener, uploadSuccessListener)
        }
    }

    internal fun uploadFileAdd(data: UploadRecord,
                          retryTime: Long = 60000,
                          retryCount: Int = 10,
                          uploadListener: UploadListener<UploadRecord>?,
                          uploadSuccessListener: UploadSuccessListener) {
        // The cover, file and thumbnail cids come from the record, which sgFileUpload fills in
        // from the server response before calling this.
        mViewModel?.uploadAddFile(hashMapOf("cover" to data.coverCid,
                "fileCid" to data.fileCid,
                "thumbnail" to data.thumbnailCid,
                "fileSize" to data.fileSize,
                "fileName" to data.fileName,
                "height" to data.height,
                "width" to data.width,
                "fileType" to data.fileType,
                "parentId" to data.parentFolderId,
                "duration" to data.duration),
            UploadFileAddAction(data, uploadListener, uploadSuccessListener),
            UploadFileAddCallback(retryCount, uploadListener, data, retryTime, this, uploadSuccessListener))
    }

    internal fun uploadFileSplice(data: UploadRecord,
                             retryTime: Long = 60000,
                             retryCount: Int = 10,
                             uploadListener: UploadListener<UploadRecord>?,
                             uploadSuccessListener: UploadSuccessListener) {
        // A successful splice starts init again for the same record, using the default retry
        // settings.
        mViewModel?.uploadSplice(data, {
            uploadFileInit(data, uploadListener = uploadListener, uploadSuccessListener = uploadSuccessListener)
        }, UploadFileSpliceCallback(retryCount, uploadListener, data, retryTime, this, uploadSuccessListener))
    }

    /**
     * 单文件上传
     */
    internal fun sgFileUpload(data: UploadRecord, uploadListener: UploadListener<UploadRecord>?, uploadSuccessListener: UploadSuccessListener, digitalFlag: Boolean = false) {
        // Progress updates are throttled to at most one per second and delivered on the main
        // dispatcher.
        val onFilterProgressChange = throttleLatest<Any>(1000L, Dispatchers.Main) {
            uploadListener?.progress(it as Int)
        }

        NetClient.getInstance()?.executeSingleFileRequest(
                data.uploadUrl + "/v2/file/upload-form",
                data.localFilePath ?: "",
                hashMapOf("fileHash" to data.fileHash,
                        "fileName" to data.fileName,
                        "fileSize" to data.fileSize.toString(),
                        "accessToken" to GlobalSetting.token),
                SgFileProgressListener(data, onFilterProgressChange, uploadListener),
                object : ResponseListener<HttpResponse<UploadChunkEntry>> {
                    override fun success(t: HttpResponse<UploadChunkEntry>?) {
                        // Clears the network client's entry for this path before anything else, on
                        // both success and error.
                        removeRequset(data.localFilePath ?: "")
                        LogUtils.debug("upload success " + t?.data)

                        val entry = t?.data
                        if (entry != null) {
                            data.fileCid = entry.fileCid
                            data.coverCid = entry.coverCid
                            data.thumbnailCid = entry.thumbnailCid
                            data.uploadState = 5
                            data.speed = 0.0
                            // State 5 leads on by type: type 3 saves and adds the file, types 1
                            // and 2 save and post to the album, and any other type notifies the
                            // listeners without saving here.
                            if (data.uploadType == 3) {
                                uploadFileAdd(data, uploadListener = uploadListener, uploadSuccessListener = uploadSuccessListener)
                                AppDatabase.getInstance().uploadDao().insertOrReplace(data)
                            } else if (data.uploadType == 1 || data.uploadType == 2) {
                                AppDatabase.getInstance().uploadDao().insertOrReplace(data)
                                albumPost(entry, data)
                            } else {
                                uploadSuccessListener.callBack(data)
                                uploadListener?.uploadSuccess(data)
                            }
                        } else {
                            // A response without data counts as a failure: state 6 is saved and
                            // the upload starts again in the background with the same arguments.
                            data.uploadState = 6
                            data.speed = 0.0
                            AppDatabase.getInstance().uploadDao().insertOrReplace(data)
                            runInBackground {
                                sgFileUpload(data, uploadListener, uploadSuccessListener, digitalFlag)
                            }
                        }
                    }

                    override fun error(e: Exception?) {
                        removeRequset(data.localFilePath ?: "")

                        data.uploadState = 6
                        data.speed = 0.0
                        AppDatabase.getInstance().uploadDao().insertOrReplace(data)
                        // The retry is started before the listener is told of the error, and it
                        // uses the same arguments, so digitalFlag is kept.
                        runInBackground {
                            sgFileUpload(data, uploadListener, uploadSuccessListener, digitalFlag)
                        }
                        LogUtils.debug("upload error:" + e?.message)
                        uploadListener?.error(Exception("上传失败"))
                    }
                }
        )
    }

    /**
     * 分块文件上传
     */
    internal fun uploadMultiBlockFile(data: UploadRecord, chunkSize: Long, uploadListener: UploadListener<UploadRecord>?, uploadSuccessListener: UploadSuccessListener) {
        // The network client tracks running requests by local path; if one already exists for this
        // file, the call returns, so the same file is not uploaded twice at once.
        var request = NetClient.getInstance()?.getRequset(data.localFilePath ?: "")
        if (request != null) {
            return
        }

        val onFilterProgressChange = throttleLatest<Any>(1000L, Dispatchers.Main) {
            uploadListener?.progress(it as Int)
        }
        NetClient.getInstance()?.executeMultiBlockRequest(
                data.uploadUrl + "/v2/file/chunk/upload-form",
                data.fileHash ?: "",
                data.localFilePath ?: "",
                chunkSize,
                null,
                UploadMultiBlockProgressListener(onFilterProgressChange, uploadListener, data),
                object : FileBlockResponseListener<HttpResponse<UploadChunkEntry>> {
                    // Only logs; the splice in success is not triggered from here.
                    override fun fileAlreadyUpload(filePath: String?, t: HttpResponse<UploadChunkEntry>?) {
                        LogUtils.debug("upload fileAlreadyUpload: " + filePath)
                    }

                    override fun success(t: HttpResponse<UploadChunkEntry>?) {
                        LogUtils.debug("upload success:" + data.fileName)
                        removeRequset(data.localFilePath)
                        uploadListener?.uploadSuccess(data)
                        // Every stored record with this hash is marked 100 percent with speed 0,
                        // not only the one being uploaded.
                        val list = AppDatabase.getInstance().uploadDao().queryByFileHash(data.fileHash ?: "")
                        list?.forEach {
                            it.speed = 0.0
                            it.progress = 100
                            AppDatabase.getInstance().uploadDao().insertOrReplace(it)
                        }
                        // The splice runs once for this upload, whatever the number of stored
                        // records sharing the file hash.
                        if (Lists.isNotEmpty(list)) {
                            uploadFileSplice(data, uploadListener = uploadListener, uploadSuccessListener = uploadSuccessListener)
                        }
                    }

                    override fun error(e: Exception?) {
                        removeRequset(data.localFilePath ?: "")

                        // As in the single-form upload, the failure is saved as state 6 and the
                        // same chunked upload is started again in the background.
                        data.speed = 0.0
                        data.uploadState = 6
                        AppDatabase.getInstance().uploadDao().insertOrReplace(data)
                        runInBackground {
                            uploadMultiBlockFile(data, chunkSize, uploadListener, uploadSuccessListener)
                        }
                        LogUtils.debug("upload error:" + e?.message)
                        uploadListener?.error(Exception("上传失败"))
                    }
                }
        )
    }

    fun pauseAllFileUpload() {
        // Pauses the records returned by queryUploadingListByUploadType; backup records are paused
        // through pauseAllBackUpload.
        val list = AppDatabase.getInstance().uploadDao().queryUploadingListByUploadType()
        list?.let {
            stopUploadList(it)
        }
    }

    fun pauseUpload(item: UploadRecord) {
        // A record without an id cannot be looked up again, so it is ignored.
        item.id?.let {
            stopUpload(item.localFilePath ?: "", it)
        }
    }

    fun pauseAllBackUpload() {
        val list = AppDatabase.getInstance().uploadDao().queryBackupingList()
        list?.let {
            stopUploadList(it)
        }
    }

    fun resumeAllBackUpload() {
        val list = AppDatabase.getInstance().uploadDao().queryBackupingList()
        list?.let {
            resumeUploadList(it)
        }
    }

    fun resumeAllFileUpload() {
        val list = AppDatabase.getInstance().uploadDao()
            .queryUploadingListByUploadType()
        list?.let {
            resumeUploadList(it)
        }
    }

    /**
     * Resumes each record in turn through resumeUpload.
     */
    fun resumeUploadList(list: List<UploadRecord>) {
        list.forEach {
            resumeUpload(it)
        }
    }

    fun resumeUpload(item: UploadRecord) {
        item.id?.let {
            resumeUpload(item.localFilePath ?: "", it)
        }
    }

    fun resumeUpload(filePath: String, id: Long) {
        // Cancels any request still running for the path, then restarts from init using the stored
        // row rather than the caller's copy. No upload listener is attached, so a resumed upload
        // reports no progress to the caller.
        NetClient.getInstance()?.cancel(filePath)
        uploadFileInit(AppDatabase.getInstance().uploadDao().queryById(id), uploadListener = null, uploadSuccessListener = { })
    }

    private fun stopUpload(filePath: String, id: Long) {
        // Cancels the request by path, then writes state 9 with speed 0 to the freshly read row.
        NetClient.getInstance()?.cancel(filePath)
        val entity = AppDatabase.getInstance().uploadDao().queryById(id)
        entity.uploadState = 9
        entity.speed = 0.0
        AppDatabase.getInstance().uploadDao().insertOrReplace(entity)
    }

    protected fun stopUploadList(list: List<UploadRecord>) {
        list.forEach {
            // A record without an id is stopped under id 0.
            stopUpload(it.localFilePath ?: "", it.id ?: 0)
        }
    }

    fun clearAllDistributeFile() {
        // Removes the distribution-list rows, so the callbacks poll finds nothing to send until
        // new ones are written.
        AppDatabase.getInstance().uploadDao().deleteAllDistribution()
    }

    fun deleteUpload(item: UploadRecord) {
        // Cancels the network request, deletes the local row, tells the server, and drops the
        // network library's task row for this path.
        NetClient.getInstance()?.cancel(item.localFilePath ?: "")
        NetClient.getInstance()?.cancelRequests(item.localFilePath)
        AppDatabase.getInstance().uploadDao().deleteById(item.id)
        mViewModel?.uploadDelete(item.fileHash,{},{})
        DBClient.getInstance().fileTaskBaseDao.delete("filePath=?", item.localFilePath ?: "")
    }

    /**
     * 移除请求
     */
    private fun removeRequset(path: String?) {
        // A null path is ignored.
        if (path != null) {
            NetClient.getInstance()?.remove(path)
        }
    }

    fun cancelAllLoadingFile() {
        // Runs in the background. Each record is cancelled, deleted locally and deleted on the
        // server. Then the network library's item and task tables are emptied, including rows that
        // belong to no record listed here.
        runInBackground{
            AppDatabase.getInstance().uploadDao().queryUploadingListByUploadType().forEach { it ->
                NetClient.getInstance()?.cancel(it.localFilePath ?: "")
                NetClient.getInstance()?.cancelRequests(it.localFilePath)
                AppDatabase.getInstance().uploadDao().deleteById(it.id)
                mViewModel?.uploadDelete(it.fileHash, {}, {})
            }
            DBClient.getInstance().fileItemBaseDao.deleteAll()
            DBClient.getInstance().fileTaskBaseDao.deleteAll()
        }
    }
}
