/*
 * Queues local file paths as offline upload records in the app database and uploads the pending
 * ones on a repeating timer through the Aria upload library. One shared instance registers itself
 * as the Aria listener when created, so every upload callback comes back to this object.
 * searchFile picks pending records, drops those whose file is gone, marks the rest with status 1
 * and hands each path to upload. The callbacks only act on tasks whose extend field has type 1003
 * and whose URL matches one of two hosts. A failure sets status 2; a completion either deletes a
 * standalone record or checks whether its browseId group is fully uploaded.
 */
package com.lannerio.clouddisk.database

import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.common.HttpOption
import com.arialyy.aria.core.common.RequestEnum
import com.arialyy.aria.core.task.UploadTask
import com.arialyy.aria.core.upload.UploadTaskListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.api.ServiceFactory
import com.lannerio.clouddisk.database.entity.OfflineUploadRecord
import com.lannerio.clouddisk.entity.FileUploadExtendsEntity
import com.lannerio.clouddisk.entity.IpfsAddResEntity
import com.lannerio.clouddisk.utils.RxTimerUtil
import com.lannerio.framework.core.ext.toJson
import com.lannerio.framework.core.ext.printError
import com.lannerio.framework.core.ext.printJson
import com.lannerio.framework.core.ext.coroutine.runInBackground
import com.lannerio.framework.core.utils.LogUtils
import com.lannerio.kernel.config.GlobalSetting

import java.io.File

import okhttp3.RequestBody

class OfflineUploadManager: UploadTaskListener {
    private val database = AppDatabase.getInstance()

    val uploadDao = database.offlineUploadDao()

    /**
     * Each timer is cancelled before a new interval is started, so each one runs at most one
     * interval at a time.
     */
    private var rxTimer = RxTimerUtil.newInstance()

    private var publishDynamicTimer = RxTimerUtil.newInstance()

    init {
        // Because the instance is a singleton, this listener registration normally happens once.
        Aria.upload(this).register()
    }

    companion object {
        @Volatile
        private var instance: OfflineUploadManager? = null

        fun getInstance(): OfflineUploadManager {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = OfflineUploadManager()
                    }
                }
            }
            return instance!!
        }
    }

    /**
     * 添加上传项
     */
    fun addUpload(filePath: String) {
        // The insert runs in the background, so the record may not be stored yet when the timer is
        // started.
        runInBackground { uploadDao.insert(OfflineUploadRecord(filePath)) }

        startUploadTimer()
    }

    /**
     * 添加上传项
     */
    fun addUpload(item: OfflineUploadRecord) {
        // Unlike the path overload, this does not start the upload timer.
        runInBackground { uploadDao.insert(item) }
    }

    /**
     * 开启定时上传任务
     */
    fun startUploadTimer() {
        rxTimer.cancel()
        // Every tick calls searchFile with a period of 30000; the second callback calls
        // startUploadTimer again, which cancels and recreates the interval.
        rxTimer.interval(30000, {
            searchFile()
        }, {
            startUploadTimer()
        })
    }

    /**
     * 开启定时发布动态任务
     */
    fun startPublishDynamicTimer() {
        publishDynamicTimer.cancel()
        publishDynamicTimer.interval(30000, {
            searchDynamic()
        }, {
            startPublishDynamicTimer()
        })
    }

    /**
     * 关闭定时任务
     */
    fun stopAllTimer() {
        stopTimer()
        stopPublishDynamicTimer()
    }

    /**
     * 关闭定时上传任务
     */
    fun stopTimer() {
        rxTimer.cancel()
    }

    /**
     * 关闭发布动态定时器
     */
    fun stopPublishDynamicTimer() {
        publishDynamicTimer.cancel()
    }

    fun searchDynamic() {
    }

    /**
     * 上传待上传文件，文件已不存在的记录直接删除
     */
    fun searchFile() {
        runInBackground({
            var list = uploadDao.getToUploadList()

            // allList is only used for logging below.
            var allList = uploadDao.getAllList()

            if (Lists.isNotEmpty(list)) {
                printJson(list, "xxx====>")
                printJson(allList, "xxx====>allList")
                list.forEach {
                    var file = File(it.filePath)
                    // Records whose file no longer exists are deleted and never uploaded.
                    if (!file.exists()) {
                        uploadDao.delete(it)
                        return@forEach
                    }

                    // Status 1 is set before the task is created; the callbacks may later change
                    // it to 2 or 3.
                    uploadDao.updateStatusByUrl(it.filePath, 1)

                    upload(it.filePath)
                }
            } else {
                // With nothing pending, the publish timer is started; the upload timer keeps
                // running.
                startPublishDynamicTimer()
            }

        }, {

        })
    }

    suspend fun ipfsAdd(file: RequestBody): IpfsAddResEntity {
        return ServiceFactory.apiService.ipfsAdd(file)
    }

    fun upload(filePath: String) {
        var option = HttpOption()
        option.setRequestType(RequestEnum.POST)
        option.addHeader("Authorization", GlobalSetting.NFTToken)
        option.addHeader("accept", "application/json")
        option.addHeader("Content-Type", "application/octet-stream")
        // Sets the form field name under which Aria attaches the file.
        option.setAttachment("file")

        // The type 1003 in the extend field is what onTaskFail and onTaskComplete check to
        // recognise tasks created here.
        Aria.upload(this)
            .load(filePath)  //文件路径，如果添加其他参数，请看下面extendField
            .setExtendField(
                FileUploadExtendsEntity(
                    1003,
                    null
                ).toJson()
            )
            .setUploadUrl("https://api.nft.storage/upload") //设置上传路径
            .ignoreFilePathOccupy() // 忽略文件占用路径的检测
            .option(option)
            .create()
    }

    override fun onNoSupportBreakPoint(task: UploadTask?) {

    }

    override fun onTaskStart(task: UploadTask?) {

    }

    override fun onTaskCancel(task: UploadTask?) {

    }

    override fun onTaskPre(task: UploadTask?) {

    }

    override fun onTaskFail(task: UploadTask, e: Exception?) {
        runInBackground {
            // A missing extend field gives null, so the comparison is false and nothing is
            // updated.
            if (task.extendField?.let { e ->
                    Gson().fromJson<FileUploadExtendsEntity>(
                        e,
                        object : TypeToken<FileUploadExtendsEntity?>() {}.type
                    )
                }?.type == 1003) {
                if (task.entity.url.contains("https://api.nft.storage") ||
                    task.entity.url.contains("http://storage-node.example:9094")) {
                    // The update is keyed by file path, so every record with that path is set to
                    // 2.
                    uploadDao.updateStatusByUrl(task.entity.filePath, 2)
                }
            }
        }
    }

    override fun onTaskResume(task: UploadTask?) {

    }

    override fun onTaskStop(task: UploadTask?) {

    }

    override fun onTaskComplete(task: UploadTask) {
        task.entity?.let { printJson(it, "xxxxxxxxxxx>") }

        if (task.extendField?.let { e ->
                Gson().fromJson<FileUploadExtendsEntity>(
                    e,
                    object : TypeToken<FileUploadExtendsEntity?>() {}.type
                )
            }?.type == 1003) {
            if (task.entity.url.contains("https://api.nft.storage") ||
                task.entity.url.contains("http://storage-node.example:9094")) {
                runInBackground {
                    // Every record sharing the uploaded path is handled, not just one.
                    task?.entity?.filePath?.let { it ->
                        uploadDao.getByPath(it).forEach {
                            // browseId 0 marks a record outside any group; its file is deleted
                            // only when shouldDeleteFile is 1, and then the record is removed.
                            if (it.browseId == 0L) {
                                if (it.shouldDeleteFile == 1) {
                                    var file = File(it.filePath)
                                    if (file.exists()) {
                                        ("删除文件").printError()
                                        file.delete()
                                    }
                                }
                                uploadDao.delete(it)
                            } else {
                                // Example: a group of 3 records with 3 counted as uploaded starts
                                // the publish timer; with 2 counted, this record is set to 3
                                // instead. The non-zero check stops an empty group, where 0 equals
                                // 0, from triggering a publish.
                                if (uploadDao.getCountByBrowseId(it.browseId.toString()) == uploadDao.getUploadedCountByBrowseId(
                                        it.browseId.toString()
                                    )
                                    && uploadDao.getUploadedCountByBrowseId(it.browseId.toString()) != 0) {
                                    startPublishDynamicTimer()
                                    LogUtils.error("===>发布文章前")
                                } else {
                                    // A null id falls back to 0.
                                    uploadDao.updateStatusById(it.id?:0, 3)
                                    LogUtils.error("====>修改状态 ${it.id} ==>3")
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onPre(task: UploadTask?) {

    }

    override fun onTaskRunning(task: UploadTask) {
        // Logs progress only; records are not updated while a task runs.
        LogUtils.debug("upload ${task.entity.filePath}: progress = ${task.percent}")
    }

    override fun onWait(task: UploadTask?) {

    }

}
