/*
 * Queues a batch of local files for backup upload through AppUploadManager. Each entry gets a
 * SHA-1 hash if it lacks one, reserves an id from the manager, and collects width, height and
 * duration into a metadata map. Existing rows in the gallery upload table decide whether a file
 * counts as already uploaded, and the file is then handed to manager.uploadFileCheck or reported
 * to the listener as an error. Zero-length files are recorded with status 0 instead of being
 * uploaded. The loading list is refreshed once, after the whole batch.
 */
package com.lannerio.fileloadmanager

import com.luck.picture.lib.tools.MediaUtils
import com.luck.picture.lib.tools.SdkVersionUtils
import com.lannerio.album.UploadBaseData
import com.lannerio.apk.utils.FilesUtil
import com.lannerio.apk.utils.MD5
import com.lannerio.clouddisk.App
import com.lannerio.clouddisk.database.AppDatabase
import com.lannerio.clouddisk.entity.UploadChunkEntry
import com.lannerio.clouddisk.entity.UploadExtraEntry
import com.lannerio.clouddisk.utils.FileUtils
import com.lannerio.fileloadmanager.upload.UploadInfo
import com.lannerio.framework.core.entity.HttpResponse
import com.lannerio.framework.core.ext.coroutine.runInBackground
import com.lannerio.framework.core.utils.LogUtils
import com.lannerio.okhttplib.common.listener.UploadChunkListener
import com.lannerio.okhttplib.common.listener.UploadListener
import java.io.File

/**
 * All collaborators are fixed at construction, but run overwrites uploadExtraEntry.map for every
 * file, so a shared extra entry ends up holding the last file's map.
 */
class BackupUploadFileList(
        private val dataList: List<UploadBaseData>,
        private val manager: AppUploadManager,
        private val uploadListener: UploadListener<HttpResponse<UploadChunkEntry>>?,
        private val dirPath: List<String>,
        private val parentId: String,
        private val uploadExtraEntry: UploadExtraEntry?,
        private val type: Int,
        private val uploadChunkListener: UploadChunkListener?,
) {

    /**
     * Entries are handled one after another, and a failing entry is skipped with continue, so one
     * bad file never stops the rest of the batch.
     */
    suspend fun run() {
        for (uploadData in dataList) {
            val file = File(uploadData.path);
            if (uploadData.fileHash.isNullOrEmpty()) {
                // The computed hash is written back onto the UploadBaseData object itself, so the
                // caller's list sees it too.
                uploadData.fileHash = MD5.getFileSHA1(file)
            }
            // A hash that is still missing ends this entry before any id is reserved.
            if (uploadData.fileHash.isNullOrEmpty()) {
                uploadListener?.error(Exception("文件异常"))
                continue
            }
            // This timestamp doubles as the UploadInfo id and the key in
            // manager.uploadDataListMap; it is moved past the last id handed out, so two entries
            // started in the same millisecond keep their own keys.
            val startUploadTime = manager.nextBackupId();
            // A file type of 3 reads video dimensions and 2 reads image dimensions; any other type
            // sends width and height as 0 and 0.
            val videoSize = if (FilesUtil.getFileType(file.name) == 3) {
                FileUtils.getVideoSizeForUrl(uploadData.path)
            } else if (FilesUtil.getFileType(file.name) == 2) {
                MediaUtils.getImageSizeForUrl(uploadData.path)
            } else {
                intArrayOf(0, 0)
            }
            val extractMetadata = MediaUtils.extractDuration(App.context, SdkVersionUtils.checkedAndroid_Q(), uploadData.path)
            val map: HashMap<String, Any> = hashMapOf("fileName" to file.name, "hash" to uploadData.fileHash,
                    "fileType" to FilesUtil.getFileType(file.name),
                    "fileSize" to file.length(),
                    "suffix" to FilesUtil.getFileExtensionName(file.name),
                    "parentId" to parentId,
                    "width" to videoSize[0].toString(), "height" to videoSize[1].toString(),
                    "duration" to extractMetadata / 1000, "dirPath" to dirPath)
            uploadExtraEntry?.map = map
            // File.length() is 0 both for an empty file and for a path that does not exist, so
            // both go to the status 0 branch.
            if (file.length() > 0) {
                val dataDao = AppDatabase.getInstance().galleryUploadDao()
                // The file counts as already uploaded when any matching row exists for its path
                // and upload type.
                val hasDoneUpload =
                        if (type == 5) {
                            // upload type 5 also counts existing records of upload types 1 and 2
                            val done1 = dataDao.queryByFilePathAndUploadTypeAndStatus(uploadData.path, type)
                            val done2 = dataDao.queryByFilePathAndUploadTypeAndStatus(uploadData.path, 1)
                            val done3 = dataDao.queryByFilePathAndUploadTypeAndStatus(uploadData.path, 2)
                            (done1 != null || done2 != null || done3 != null)
                        } else {
                            val done: UploadInfo? = dataDao.queryByFilePathAndUploadTypeAndStatus(uploadData.path, type)
                            done != null
                        }
                if (hasDoneUpload) {
                    // An already-uploaded file is sent again only if it is larger than
                    // FILE_UPLOAD_MAX_LENGHT and its hash is not a key in manager.fileHashList;
                    // otherwise the listener gets an error.
                    if (file.length() > UploadConfig.FILE_UPLOAD_MAX_LENGHT && !manager.fileHashList.containsKey(uploadData.fileHash)) {
                        val extra = uploadExtraEntry ?: UploadExtraEntry(null, map = map)
                        val uploadInfo = UploadInfo(id = startUploadTime, fileHash = uploadData.fileHash, localFilePath = uploadData.path, fileName = file.name, uploadType = type, status = 4, fileSize = file.length(), fileCreatedAt = uploadData.date, uploadExtraEntry = extra)
                        // Only types 3 and 5 store a status 4 record and add it to the manager's
                        // map; other types go straight to uploadFileCheck.
                        if (type == 3) {
                            runInBackground({
                                insertUploadInfo(uploadInfo)
                            })
                            // The map entry is added at once, while the database insert runs in
                            // the background, so the entry can exist before its row does.
                            manager.uploadDataListMap[uploadInfo.id] = uploadInfo
                        } else if (type == 5) {
                            runInBackground({
                                insertUploadInfo(uploadInfo)
                            })
                            manager.uploadDataListMap[uploadInfo.id] = uploadInfo
                        }
                        // Unlike the call for files not yet uploaded, this one passes no
                        // tmpFileHash.
                        manager.uploadFileCheck(uploadData, uploadListener = uploadListener, uploadChunkListener = uploadChunkListener, uploadExtraEntry = uploadExtraEntry, type = type, id = startUploadTime, map = uploadExtraEntry?.map)
                    } else {
                        uploadListener?.error(Exception("当前文件正在上传"))
                    }
                    continue
                } else {
                    manager.uploadFileCheck(uploadData, uploadListener = uploadListener, uploadChunkListener = uploadChunkListener, uploadExtraEntry = uploadExtraEntry, type = type, id = startUploadTime, tmpFileHash = uploadData.fileHash, map = uploadExtraEntry?.map)
                    continue
                }
            } else {
                LogUtils.error("uploadinit file:${file.name}  size:${file.length()}")
                uploadListener?.error(Exception("文件异常"))
                val extra = uploadExtraEntry ?: UploadExtraEntry(null, map = map)
                // The entry is still recorded and kept in the manager's map even though an error
                // was reported. It is stored through insertBackupUploadInfo rather than
                // insertUploadInfo.
                val uploadInfo = UploadInfo(id = startUploadTime, fileHash = uploadData.fileHash, localFilePath = uploadData.path, fileName = file.name, uploadType = type, status = 0, fileSize = file.length(), fileCreatedAt = uploadData.date, uploadExtraEntry = extra)
                runInBackground({
                    insertBackupUploadInfo(uploadInfo)
                })
                manager.uploadDataListMap[uploadInfo.id] = uploadInfo
            }
        }
        // This runs even when every entry was skipped.
        manager.updateLoadingList()
    }
}
