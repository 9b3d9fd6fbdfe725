/*
 * Room entity, also read and written by Gson, holding one upload or backup record that the DAO
 * stores and finds by id, path, hash, user, status and type. status holds a Status constant and
 * uploadType an UploadType constant, and the DAO's SQL compares those columns with the same
 * numbers. A new record starts at STATE_OTHER with zero progress and speed, and userId defaults to
 * GlobalSetting.userId as read when the object is built.
 */
package com.lannerio.fileloadmanager.upload

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName
import com.lannerio.kernel.config.GlobalSetting
import java.io.Serializable

/**
 * The table name defaults to the class name, and SQLite matches the DAO's uploadInfo to it
 * regardless of case.
 */
@Entity
data class UploadInfo(
    /**数据库ID */
    @PrimaryKey var id: Long,
    /**数据库上传链接 */
    var uploadUrl: String = "",
    /**数据库文件 hash */
    var fileHash: String = "",
    /**文件下载链接 */
    var url: String = "",
    /**文件本地储存路径*/
    var localFilePath: String = "",
    /**公有空间存储路径 */
    var cloudPath: String = "",
    /**公有文件名称 */
    var fileName: String,
    /**上传状态 */
    var status: Int = STATE_OTHER,
    /**后台文件备份上传是否成功 */
    var finishStatus: Boolean = false,
    /**后台文件备份是否分发上云成功 */
    var addCLoud: Boolean = false,
    @SerializedName("coverCid")
    var coverCid: String = "",
    @ColumnInfo(name = "CID")
    @SerializedName("CID")
    var fileCid: String = "",
    /**文件大小 */
    var fileSize: Long,
    @SerializedName("thumbnailCid")
    var thumbnailCid: String = "",
    /**文件创建时间 */
    var fileCreatedAt: Long,
    /**文件类型 */
    var fileType: Int = -1,
    /**上传类型，见 UploadType */
    var uploadType: Int = 0,
    /**文件上传进度 */
    var progress: Int = 0,
    /**文件上传速度 */
    var speed: Double = 0.0,
    /**上传额外携带参数 */
    var uploadExtraEntry: Serializable? = null,
    var userId: String = GlobalSetting.userId,
) {
    /**
     * Statuses 2, 3 and 4 are those updateAllRunningFileStatus rewrites; 0, 1 and 7 are those
     * queryAllDoneList treats as ended.
     */
    companion object Status {
        const val STATE_FAIL = 0
        const val STATE_COMPLETE = 1
        const val STATE_STOP = 2
        const val STATE_WAIT = 3
        const val STATE_RUNNING = 4
        const val STATE_PRE = 5  //文件打包阶段
        const val STATE_POST_PRE = 6  //文件打包完成，开始上传
        const val STATE_CANCEL = 7

        const val STATE_IPFS_DISTRIBUTE_FINISH = 8  //文件分发完成
        const val STATE_CLOUD_LOADING = 8

        //初始状态
        const val STATE_OTHER = -1
    }

    /**
     * The DAO treats 1 and 2 as backup rows; 5 is left out of queryAllFileUpload but not out of
     * the other non-backup queries.
     */
    object UploadType{
        const val NORMAL = 0 //普通上传
        const val PIC_BACK = 1  //相册图片备份
        const val VIDEO_BACK = 2 //相册视频备份
        const val FILE = 3  //文件上传
        const val OTHER = 4 //其他类型
        const val GALLERY_BACK = 5 //相册上传
    }

    /**
     * Only status goes back to STATE_OTHER; progress, speed, content ids and the cloud flag keep
     * their values.
     */
    fun reset() {
        status = STATE_OTHER
    }

    /**
     * Prints every field except uploadUrl, and shows fileHash under the label hash.
     */
    override fun toString(): String {
        return "UploadInfo(id=$id, hash='$fileHash', url='$url', localFilePath='$localFilePath', " +
                "cloudPath='$cloudPath', fileName='$fileName', status=$status, finishStatus=$finishStatus, " +
                "addCLoud=$addCLoud, coverCid='$coverCid', fileCid='$fileCid', fileSize=$fileSize, " +
                "thumbnailCid='$thumbnailCid', fileCreatedAt=$fileCreatedAt, fileType=$fileType, " +
                "uploadType=$uploadType, progress=$progress, speed=$speed, " +
                "uploadExtraEntry=$uploadExtraEntry, userId='$userId')"
    }
}
