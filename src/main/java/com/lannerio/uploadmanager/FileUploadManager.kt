/*
 * Keeps one shared FileUploadManager that turns local gallery items into upload records in the
 * Room database, then starts or stops their upload according to the backup switches.
 * setLocalGalleryData inserts a STATE_PRE record for each item the current user has no record for
 * yet, then runs the picture sync, the video sync or both, depending on which switches are on.
 * Each sync reads the user's records whose uploadState is not 5 and whose distributionState is not
 * 2, keeps one file type and passes each record to uploadFile from BaseUploadManager. It does this
 * only on Wi‑Fi or when that type's 4G flag is on. The stop methods pass the same filtered set to
 * stopUploadList, and onNetWorkChange and checkBackUpload apply the switches again.
 */
package com.lannerio.uploadmanager

import com.lannerio.album.AlbumBean
import com.lannerio.apk.utils.FilesUtil
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.database.AppDatabase
import com.lannerio.clouddisk.database.entity.UploadRecord
import com.lannerio.clouddisk.interceptor.Preference
import com.lannerio.clouddisk.network.NetworkType
import com.lannerio.disk.view.file.viewmodel.UploadViewModel
import com.lannerio.fileloadmanager.UploadConfig
import com.lannerio.framework.core.utils.NetWorkUtils
import com.lannerio.kernel.config.GlobalSetting

class FileUploadManager : BaseUploadManager() {
    /**
     * sInstance is volatile so any thread that reads it as non-null also sees the finished object,
     * and the second null check inside synchronized stops two racing callers from each building
     * one.
     */
    companion object {
        @Volatile
        private var sInstance: FileUploadManager? = null
        val instance: FileUploadManager @JvmName("instance") get() = getInstance()
        fun getInstance(): FileUploadManager {
            //双重检测锁
            return sInstance ?: synchronized(this) {
                // Inside apply, init runs before sInstance is assigned, so no caller can get an
                // instance that has not been initialised.
                sInstance ?: FileUploadManager().apply { init(UploadViewModel()); sInstance = this }
            }
        }
    }

    /**
     * Each flag is read and written through the Preference delegate under its UploadConfig key;
     * the booleans default to false.
     */
    var picBackUpSwitch by Preference(UploadConfig.PIC_BACK_SWITCH, defaultValue = false)
    var videoBackUpSwitch by Preference(UploadConfig.VIDEO_BACK_SWITCH, defaultValue = false)
    var picBackupWith4G by Preference(UploadConfig.PIC_BACK_WITH_4G, defaultValue = false)
    var videoBackupWith4G by Preference(UploadConfig.VIDEO_BACK_WITH_4G, defaultValue = false)
    var backupOnBackground by Preference(UploadConfig.BACK_ON_BACKGROUND, defaultValue = false)
    var galleryBackupStatus by Preference(UploadConfig.GALLERY_BACK_UP_STATUS, 0)

    /**
     * An empty list returns at once, without inserting records or starting either sync.
     */
    fun setLocalGalleryData(localGalleryData: List<AlbumBean>) {
        if (localGalleryData.isNotEmpty()) {
            for (albumBean in localGalleryData) {
                // The lookup matches the identifier as local path and the current user's id, in
                // any upload or distribution state, so an item that already has a record is never
                // queued a second time.
                val uploadRecordList = AppDatabase.getInstance().uploadDao().queryBackupFilesByFilePathAndAddCloud(albumBean.identifier)
                if (Lists.isEmpty(uploadRecordList)) {
                    val entity = UploadRecord()
                    entity.uploadState = UploadState.STATE_PRE
                    entity.fileType = FilesUtil.getFileType(albumBean.identifier)
                    entity.userId = GlobalSetting.userId
                    // videos (file type 3) use upload type 2, everything else upload type 1
                    entity.uploadType = when (entity.fileType) {
                        // Type 2 gets upload type 1, the same as the else branch.
                        3 -> 2
                        2 -> 1
                        else -> 1
                    }
                    entity.localFilePath = albumBean.identifier
                    entity.fileCreatedAt = albumBean.fileCreatedAt
                    entity.startUploadTime = System.currentTimeMillis()
                    entity.fileHash = albumBean.fileHash
                    entity.width = albumBean.width
                    entity.height = albumBean.height
                    AppDatabase.getInstance().uploadDao().insert(entity)
                }
            }

            // Both syncs run only after every insert, so the records just added appear in
            // queryBackupingList.
            if (picBackUpSwitch)
                syncGalleryPicData()
            if (videoBackUpSwitch)
                syncGalleryVideoData()

        }
    }

    private fun syncGalleryPicData() {
        // Without Wi‑Fi and with the picture 4G flag off, nothing is read or started.
        if (NetWorkUtils.isWifiConnected() || picBackupWith4G) {
            val picLists = AppDatabase
                .getInstance()
                .uploadDao()
                .queryBackupingList()
                .filter {
                    // Keeps file type 2; for example, a record with uploadType 1 and fileType 2 is
                    // sent, and one with fileType 3 is left to the video sync.
                    it.fileType == 2
                }

            picLists.forEach {
                // No progress handling is attached (empty lambda), and the record's own uploadType
                // is passed through.
                uploadFile(it, null, {
                }, null, it.uploadType)
            }
        }
    }

    private fun syncGalleryVideoData() {
        // Same gate as the picture sync, but it uses the video 4G flag.
        if (NetWorkUtils.isWifiConnected() || videoBackupWith4G) {
            val videoLists = AppDatabase
                .getInstance()
                .uploadDao()
                .queryBackupingList()
                .filter {
                    it.fileType == 3
                }

            videoLists.forEach {
                uploadFile(it, null, {
                }, null, it.uploadType)
            }
        }
    }

    override fun checkBackUpload() {
        // If the gate passes, a true switch starts its sync, which checks the network again, and a
        // false switch stops that type's pending records.
        if (NetWorkUtils.isWifiConnected() || videoBackupWith4G) {
            switchPictureBackup(picBackUpSwitch)
            switchVideoBackup(videoBackUpSwitch)
        }
    }

    /**
     * 图片备份方式开关
     */
    fun switchPictureBackup(status: Boolean) {
        if (status) {
            startPictureBackup()
        } else if (!status) {
            stopPictureBackup()
        }
    }

    fun switchVideoBackup(status: Boolean) {
        if (status) {
            startVideoBackup()
        } else if (!status) {
            stopVideoBackup()
        }
    }

    /**
     * 开启图片备份
     */
    fun startPictureBackup() {
        syncGalleryPicData()
    }

    /**
     * 开启视频备份
     */
    fun startVideoBackup() {
        syncGalleryVideoData()
    }

    /**
     * 停止图片备份
     */
    fun stopPictureBackup() {
        // Stopping does not check the network, and it builds the same type 2 set the sync would
        // upload, passed as a mutable copy.
        stopUploadList(AppDatabase
            .getInstance()
            .uploadDao()
            .queryBackupingList()
            .filter {
                it.fileType == 2
            }.toMutableList())
    }

    /**
     * 停止视频备份
     */
    fun stopVideoBackup() {
        stopUploadList(AppDatabase
            .getInstance()
            .uploadDao()
            .queryBackupingList()
            .filter {
                it.fileType == 3
            }.toMutableList())
    }

    /**
     * On Wi‑Fi, every enabled type starts. On any other network, an enabled type keeps running
     * only if its 4G flag is on and is stopped otherwise. A disabled type is left alone in both
     * cases.
     */
    fun onNetWorkChange(networkType: com.lannerio.clouddisk.network.NetworkType) {
        when (networkType) {
            NetworkType.NETWORK_WIFI -> {
                if (picBackUpSwitch) startPictureBackup()
                if (videoBackUpSwitch) startVideoBackup()
            }
            else -> {
                if (videoBackUpSwitch) {
                    if (videoBackupWith4G) startVideoBackup() else stopVideoBackup()
                }
                if (picBackUpSwitch) {
                    if (picBackupWith4G) startPictureBackup() else stopPictureBackup()
                }
            }
        }
    }
}
