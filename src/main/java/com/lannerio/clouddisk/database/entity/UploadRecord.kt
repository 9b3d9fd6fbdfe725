/*
 * Holds one upload task as a record that is stored and moved between Android components.
 * generateUploadData fills in the file's name, size, type, hash, folder, duration and dimensions
 * from the local file, then marks the task as waiting and stamps the start time. Display helpers
 * turn fileType into a label and an icon, and getFileUrl builds the gateway address from fileCid.
 * writeToParcel and the CREATOR must read and write fields in the same order, because
 * createFromParcel passes them positionally to the constructor.
 */
package com.lannerio.clouddisk.database.entity

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.luck.picture.lib.tools.MediaUtils
import com.luck.picture.lib.tools.SdkVersionUtils
import com.lannerio.apk.utils.FilesUtil
import com.lannerio.apk.utils.MD5
import com.lannerio.clouddisk.App
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.config.AppConfig
import com.lannerio.clouddisk.entity.UploadExtra
import com.lannerio.clouddisk.utils.FileUtils
import com.lannerio.clouddisk.utils.GetwaySignUtil
import com.lannerio.framework.core.ext.urlEncode
import com.lannerio.kernel.config.GlobalSetting
import java.io.File

//上传任务数据库文件实体
data class UploadRecord(
    //id
    var id: Long? = null,
    //文件名称
    var fileName: String? = null,
    //用户id
    var userId: String? = null,
    //本地路径
    var localFilePath: String? = null,
    //文件hash
    var fileHash: String? = null,
    //图片宽高
    var width: String? = null,
    var height: String? = null,
    //后缀名
    var suffix: String? = null,
    //文件大小
    var fileSize: Long = 0,
    //文件时长，音，视
    var duration: Long = 0,
    //文件类型
    var fileType: Int = 0,
    //父文件夹id
    var parentFolderId: String? = null,
    //父目录
    var parentFolderName: String? = null,
    //文件cid
    var fileCid: String? = null,
    //文件封面cid
    var thumbnailCid: String? = null,
    //视频预览图cid
    var coverCid: String? = null,
    //上传状态 0：等待上传
    var uploadState: Int = 0,
    var errorMsg: String? = null,
    //上传类型  1：图片背书 2：视频背书 3：文件备份  4：其它
    var uploadType: Int = UploadType.FILE,
    //上传进度 0-100
    var progress: Int = 0,
    //上传速度
    var speed: Double = 0.0,
    //开始上传时间
    var startUploadTime: Long = 0L,
    //结束上传时间
    var endUploadTime: Long = 0L,
    //开始分布时间
    var startDistributeTime: Long = 0L,
    //结束分布时间
    var endDistributeTime: Long = 0,
    //数据创建时间
    var fileCreatedAt: Long = 0L,
    //拓展字段
    var uploadExtraEntity: UploadExtra? = null,
    //上传接口
    var uploadUrl:String="",
    //文件访问地址
    var url:String="",
    var cloudPath:String="",
    var addCloud:Boolean=false,
    //distribution: 0 not yet, 3 distributing, 2 distributed (the transfer list's pages query it)
    var distributionState: Int = 0,
): Parcelable {
    /**
     * Read-only alias of uploadExtraEntity, which generateUploadData assigns.
     */
    val uploadExtra: UploadExtra?
        get() = uploadExtraEntity

    /**
     * A size of 0, as when a missing file gives length 0, shows as an empty string rather than a
     * formatted "0".
     */
    val fileSizeString: String
        get() = if (fileSize == 0L) "" else FilesUtil.formatFileSize(fileSize)

    /**
     * Joins the gateway base, "/ipfs/", the cid and the URL-encoded file name as a filename query,
     * then returns whatever GetwaySignUtil.getUrl makes of that address with the cid, day and
     * hours. With fileCid "abc", the base address ends in "/ipfs/abc?filename=" plus the encoded
     * name.
     */
    fun getFileUrl(day: Int = 0, hours: Int = GetwaySignUtil.commonDurationHours): String {
        return GetwaySignUtil.getUrl(
            AppConfig.ipfsGateway + "/ipfs/" + fileCid + "?filename=" + fileName.urlEncode(),
            fileCid,
            day, hours
        )
    }


    /**
     * Only codes 2, 4 and 3 get their own word; every other code, known or not, ends in "文件". Each
     * label is prefixed with the extension of fileName, so a type-2 "a.png" gives that extension
     * followed by "图片".
     */
    val fileTypeStr: String
        get() {
        return when (fileType) {
            2 -> {//图片
                getSuffix(fileName) + "图片"
            }
            4 -> {//音频
                getSuffix(fileName) + "音乐"
            }
            3 -> {//视频
                getSuffix(fileName) + "视频"
            }
            6 -> {//word文件
                getSuffix(fileName) + "文件"
            }
            8 -> {//ppt文件
                getSuffix(fileName) + "文件"
            }
            7 -> {//excel文件
                getSuffix(fileName) + "文件"
            }
            9 -> {//pdf文件
                getSuffix(fileName) + "文件"
            }
            1, 11 -> {//txt文件
                getSuffix(fileName) + "文件"
            }
            else -> getSuffix(fileName) + "文件"
        }
        }

    /**
     * Picks a drawable per type code; codes 1 and 11 share the txt icon, and any unlisted code
     * falls back to ic_other.
     */
    val fileIcon: Int
        get() {
            return when (fileType) {
                2 -> {//图片
                    R.mipmap.ic_image
                }
                4 -> {//音频
                    R.mipmap.ic_music
                }
                3 -> {//视频
                    R.mipmap.ic_video
                }
                6 -> {//word文件
                    R.mipmap.ic_word
                }
                8 -> {//ppt文件
                    R.mipmap.ic_ppt
                }
                7 -> {//excel文件
                    R.mipmap.ic_excel
                }
                9 -> {//pdf文件
                    R.mipmap.ic_pdf
                }
                1, 11 -> {//txt文件
                    R.mipmap.ic_txt
                }

                else -> R.mipmap.ic_other
            }
        }

    /**
     * An empty string replaces a null extension, so callers can concatenate without null checks.
     */
    fun getFileNameSuffix(): String {
        return FilesUtil.getFileExtensionName(fileName) ?: ""
    }

    fun getSuffix(path: String?): String {
        return FilesUtil.getFileExtensionName(path) ?: ""
    }


    /**
     * Fills this record in place and returns the same instance; localFilePath must be set first,
     * since the name, size, type and dimensions all come from that file.
     */
    fun generateUploadData(uploadExtra: UploadExtra?): UploadRecord {
        uploadExtraEntity = uploadExtra
        val file = File(localFilePath)
        // A hash already on the record is kept, so the file is hashed only when none was supplied.
        if (fileHash.isNullOrEmpty()){
            fileHash = MD5.getFileSHA1(file)
        }
        // Name and size are always overwritten from the file, even if set earlier.
        userId = GlobalSetting.userId
        fileName = file.name
        fileSize = file.length()
        fileType = FilesUtil.getFileType(file.name)
        // A folder already on the record wins over the extra; if neither has one, the id falls
        // back to "0".
        if (TextUtils.isEmpty(parentFolderId)) {
            parentFolderId = uploadExtra?.parentFolderId ?: "0"
        }
        if (TextUtils.isEmpty(parentFolderName)) {
            parentFolderName = uploadExtra?.parentFolderName
        }
        // Only type codes 4 and 3, audio and video, get a duration; other types keep whatever
        // duration the record already had.
        if (FilesUtil.getFileType(fileName) == 4 || FilesUtil.getFileType(fileName) == 3
        ) {
            // The extracted value is divided by 1000 with integer division, so 65400 becomes 65.
            duration = MediaUtils.extractDuration(
                App.context,
                SdkVersionUtils.checkedAndroid_Q(),
                localFilePath
            ) / 1000
        }
        //获取宽高
        if (TextUtils.isEmpty(width) || TextUtils.isEmpty(height)) {
            // Video and image sizes come from different helpers; any other type gets 0 by 0,
            // stored as "0" and "0".
            val imageWidthHeight: IntArray = if (FilesUtil.getFileType(file.name) == 3){
                FileUtils.getVideoSizeForUrl(localFilePath)
            }else if (FilesUtil.getFileType(file.name) == 2){
                MediaUtils.getImageSizeForUrl(localFilePath)
            }else{
                intArrayOf(0, 0)
            }
            // Index 0 is the width and index 1 the height. The pair is recomputed when either
            // value is empty, so both are replaced together.
            width = imageWidthHeight[0].toString()
            height = imageWidthHeight[1].toString()
        }
        suffix = FilesUtil.getFileExtensionName(file.name)
        // Resets the state to 0, which the field comment calls waiting to upload, so a reused
        // record starts over.
        uploadState = 0
        uploadType = uploadType
        // Wall-clock milliseconds at preparation time, not when bytes start moving.
        startUploadTime = System.currentTimeMillis()
        return this
    }

    /**
     * Values for uploadType; FILE is the constructor default.
     */
    object UploadType {
        const val PICTURE_BACK = 1
        const val VIDEO_BACK = 2
        const val FILE = 3
        const val OTHER = 4
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A leading 0 or 1 flag records whether id is null, so createFromParcel knows whether a
        // long follows.
        if (id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(id!!)
        }
        parcel.writeString(fileName)
        parcel.writeString(userId)
        parcel.writeString(localFilePath)
        parcel.writeString(fileHash)
        parcel.writeString(width)
        parcel.writeString(height)
        parcel.writeString(suffix)
        parcel.writeLong(fileSize)
        parcel.writeLong(duration)
        parcel.writeInt(fileType)
        parcel.writeString(parentFolderId)
        parcel.writeString(parentFolderName)
        parcel.writeString(fileCid)
        parcel.writeString(thumbnailCid)
        parcel.writeString(coverCid)
        parcel.writeInt(uploadState)
        parcel.writeString(errorMsg)
        parcel.writeInt(uploadType)
        parcel.writeInt(progress)
        parcel.writeDouble(speed)
        parcel.writeLong(startUploadTime)
        parcel.writeLong(endUploadTime)
        parcel.writeLong(startDistributeTime)
        parcel.writeLong(endDistributeTime)
        parcel.writeLong(fileCreatedAt)
        // The extra is written as a Serializable, so UploadExtra has to be serializable for this
        // to succeed.
        parcel.writeSerializable(uploadExtraEntity)
        parcel.writeString(uploadUrl)
        parcel.writeString(url)
        parcel.writeString(cloudPath)
        // The Boolean is written as 1 or 0 and read back as not-equal-to-zero.
        parcel.writeInt(if (addCloud) 1 else 0)
        parcel.writeInt(distributionState)
    }

    companion object CREATOR : Parcelable.Creator<UploadRecord> {
        override fun createFromParcel(parcel: Parcel): UploadRecord {
            // Arguments follow the constructor's order, which writeToParcel mirrors. Adding or
            // reordering a field means changing the constructor, the writes and these reads
            // together.
            return UploadRecord(
                if (parcel.readInt() == 0) null else parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readDouble(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readSerializable() as UploadExtra?,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readInt()
            )
        }

        /**
         * Returns an array of nulls that the Android framework fills when it unparcels arrays.
         */
        override fun newArray(size: Int): Array<UploadRecord?> {
            return arrayOfNulls(size)
        }
    }


}
