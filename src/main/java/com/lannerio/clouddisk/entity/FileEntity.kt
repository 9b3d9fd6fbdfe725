/*
 * Holds one cloud-disk file or folder record and derives display and access values from it.
 * Gateway URLs pick the cru or ipfs gateway from storage and pass the address and CID to
 * GetwaySignUtil.getUrl. Icons, type and suffix come from fileType and fileName, and local paths
 * sit under a fixed folder in the public Downloads directory. The object crosses components as a
 * Parcelable, so writeToParcel and CREATOR.createFromParcel must handle the fields in the same
 * order. Derived values are recomputed on every call, so edits to the mutable fields show up at
 * once.
 */
package com.lannerio.clouddisk.entity

import android.os.Environment
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lannerio.apk.utils.FilesUtil
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.config.AppConfig
import com.lannerio.clouddisk.utils.GetwaySignUtil
import com.lannerio.framework.core.ext.getSuffix
import com.lannerio.framework.core.ext.getTimeFormatStringMDHM
import com.lannerio.framework.core.ext.getTimeFormatStringYMDHM
import com.lannerio.framework.core.ext.toDateString
import com.lannerio.framework.core.ext.urlEncode
import com.lannerio.framework.core.utils.LogUtils
import java.io.File
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * CREATOR calls this constructor by position, so adding, removing or reordering a parameter needs
 * the same change in createFromParcel and writeToParcel.
 */
data class FileEntity(
    var collect: Int = 0, //是否收藏 0：未收藏 1：收藏
    var is_del: Int = 0, //是否删除 0：否  1：逻辑删除
    var id: String? = null, // 文件id
    var description: String? = null,
    var thumbnail: String? = null, //缩略图cid
    var thumbnailCid: String? = null, //缩略图cid
    var userId: String? = null,
    var fileName: String? = null, //文件名称
    var parentId: String? = null, //父级id
    var fileCid: String? = null,
    var coverCid: String? = null, //封面
    var fileSize: Long = 0L, //文件大小
    var ptime: Long = 0L,
    var isFolder: Int = 0, //是否文件夹 0：否 1：是
    var fileType: Int = 0, //文件类型
    var filePath: String? = null,
    var transferType: Int = 1,
    var width: String = "",
    var accessTime: String? = "",
    var createTime: String? = "",
    var category: String? = "",
    var categoryName: String? = "",
    var path: MutableList<FileDirEntity>? = null,
    var height: String = "",
    var storage: String = "",//ipfs  cru
    var subFileSize: String? = "",
    var subFileSizeF: String? = "",
    var duration: Long = 0,//音频视频播放时长，文件0
    var drawableIds: Int = 0,//文件夹展示的图片
    var subFolders: Int = 0,//文件夹内子文件夹数目
    var subFiles: Int = 0,//文件夹内子文件数目
    var accessCount: Long = 0,
    var snapshotId: Long = 0,   // 用来判断 file是否是 snapshot

    val saveNum: Int = 0, //保存数量字段
    var shareNum: Int = 0, //分享数量字段
) : MultiItemEntity, Parcelable {
    companion object {
        const val FILE_TYPE_FIRST_FOLDER = -1 //一级目录文件夹
        /**
         * These are the values stored in fileType. getFileIcon groups them into icons, and getType
         * can override them with FILE_TYPE_VIDEO.
         */
        const val FILE_TYPE_TEXT = 1
        const val FILE_TYPE_IMAGE = 2
        const val FILE_TYPE_VIDEO = 3
        const val FILE_TYPE_AUDIO = 4
        const val FILE_TYPE_OTHER = 5
        const val FILE_TYPE_WORD = 6
        const val FILE_TYPE_EXCEL = 7
        const val FILE_TYPE_PPT = 8
        const val FILE_TYPE_PDF = 9
        const val FILE_TYPE_APP = 10

        @JvmField
        val CREATOR = object : Parcelable.Creator<FileEntity> {
            override fun createFromParcel(parcel: Parcel): FileEntity {
                // Reads must follow writeToParcel's order and types exactly. The non-null String
                // fields width, height and storage fall back to "" if a null string is read.
                return FileEntity(
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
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
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readString() ?: "",
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else FileDirEntity.CREATOR.let {
                        // A leading 0 means path was null. Otherwise a count follows, then that
                        // many FileDirEntity records, as writeToParcel emits them.
                        val list = arrayListOf<FileDirEntity>()
                        // The count is read once, when the range is built, before any entry is
                        // read.
                        for (n in 0 until parcel.readInt()) {
                            list.add(it.createFromParcel(parcel))
                        }
                        list
                    },
                    parcel.readString() ?: "",
                    parcel.readString() ?: "",
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readLong(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readInt(),
                    parcel.readInt(),
                )
            }

            // Returns an array of nulls of the requested size, as Parcelable.Creator requires for
            // typed arrays.
            override fun newArray(size: Int): Array<FileEntity?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Uses the raw fileType rather than getType, so a ".ts" file keeps its stored type for the
     * adapter's view choice.
     */
    override val itemType: Int get() {
        return fileType
    }

    // The screens read these as properties (item.fileIcon, item.fileUrl, ...), the getters below as calls.
    val type: Int @JvmName("typeProperty") get() = getType()
    val fileSize_2: String @JvmName("fileSize_2Property") get() = getFileSize_2()
    val fileUrl: String @JvmName("fileUrlProperty") get() = getFileUrl()
    val previewUrl: String @JvmName("previewUrlProperty") get() = getPreviewUrl()
    val previewImageUrl: String @JvmName("previewImageUrlProperty") get() = getPreviewImageUrl()
    val previewUnique: String? @JvmName("previewUniqueProperty") get() = getPreviewUnique()
    val thumbnailCidUnique: String? @JvmName("thumbnailCidUniqueProperty") get() = getThumbnailCidUnique()
    val fileIcon: Int @JvmName("fileIconProperty") get() = getFileIcon()
    val suffix: String @JvmName("suffixProperty") get() = getSuffix()
    val fileNameWithoutSuffix: String @JvmName("fileNameWithoutSuffixProperty") get() = getFileNameWithoutSuffix()
    val localFilePath: String @JvmName("localFilePathProperty") get() = getLocalFilePath()
    val localFile: File @JvmName("localFileProperty") get() = getLocalFile()
    val time: String @JvmName("timeProperty") get() = getTime()

    //文件名含 .ts 的按视频类型处理
    fun getType(): Int {
        // Any name containing ".ts" anywhere yields FILE_TYPE_VIDEO; for example "clip.ts" with
        // fileType 5 reports 3.
        return if (!TextUtils.isEmpty(fileName) && fileName?.contains(".ts") == true) {
            FILE_TYPE_VIDEO
        } else {
            fileType
        }
    }


    fun getFileSize_2(): String {
        // A zero size gives an empty string; any other size goes to FilesUtil.formatFileSize.
        return if (fileSize == 0L) "" else FilesUtil.formatFileSize(fileSize)
    }

    /**
     * Builds /ipfs/<fileCid> on the cru gateway when storage is exactly "cru", and on the ipfs
     * gateway otherwise. It adds a filename query made of the CID plus the suffix from the String
     * extension getSuffix. It then passes that URL, the CID, day and hours to
     * GetwaySignUtil.getUrl and returns the result.
     */
    fun getFileUrl(day: Int = 0, hours: Int = GetwaySignUtil.commonDurationHours): String {
        return GetwaySignUtil.getUrl(
            if (TextUtils.equals(storage, "cru")) {
                "${AppConfig.cruGateway}/ipfs/$fileCid" + "?filename=$fileCid${fileName.getSuffix()}"
            } else {
                "${AppConfig.ipfsGateway}/ipfs/$fileCid" + "?filename=$fileCid${fileName.getSuffix()}"
            }, fileCid, day, hours
        )
    }

    fun getPreviewUrl(day: Int = 0, hours: Int = GetwaySignUtil.commonDurationHours): String {
        // With no thumbnail this returns a loopback address unsigned, bypassing GetwaySignUtil. In
        // both branches the file name is URL-encoded and given a .png extension.
        if (TextUtils.isEmpty(thumbnail)) {
            return "http://127.0.0.1:8080/ipfs/$thumbnail" + "?filename=${fileName.urlEncode()}.png"
        }
        return GetwaySignUtil.getUrl(
            if (TextUtils.equals(storage, "cru")) {
                "${AppConfig.cruGateway}/ipfs/$thumbnail" + "?filename=${fileName.urlEncode()}.png"
            } else {
                "${AppConfig.ipfsGateway}/ipfs/$thumbnail" + "?filename=${fileName.urlEncode()}.png"
            }, thumbnail, day, hours
        )
    }


    fun getPreviewImageUrl(day: Int = 0, hours: Int = GetwaySignUtil.commonDurationHours): String {
        // Falls back to the file CID when thumbnail is empty. Only when both are empty does it
        // return the unsigned loopback address with a fixed file name. Example: thumbnail empty
        // and fileCid "Qx" gives path /ipfs/Qx, signed with "Qx".
        if (TextUtils.isEmpty(thumbnail) && TextUtils.isEmpty(fileCid)) {
            return "http://127.0.0.1:8080/ipfs/$thumbnail" + "?filename=aaa.png"
        }
        return GetwaySignUtil.getUrl(
            if (TextUtils.equals(storage, "cru")) {
                "${AppConfig.cruGateway}/ipfs/${if (TextUtils.isEmpty(thumbnail)) fileCid else thumbnail}?filename=${fileName.urlEncode()}.png"
            } else {
                "${AppConfig.ipfsGateway}/ipfs/${if (TextUtils.isEmpty(thumbnail)) fileCid else thumbnail}?filename=${fileName.urlEncode()}.png"
            }, if (TextUtils.isEmpty(thumbnail)) {
                fileCid
            } else {
                thumbnail
            }, day, hours
        )
    }

    fun getThumbnailCidImageUrl(
        day: Int = 0,
        hours: Int = GetwaySignUtil.commonDurationHours
    ): String {
        // Uses the same fallback as getPreviewImageUrl but keyed on thumbnailCid, and here the
        // loopback placeholder keeps the encoded file name.
        if (TextUtils.isEmpty(thumbnailCid) && TextUtils.isEmpty(fileCid)) {
            return "http://127.0.0.1:8080/ipfs/$thumbnailCid" + "?filename=${fileName.urlEncode()}.png"
        }
        return GetwaySignUtil.getUrl(
            if (TextUtils.equals(storage, "cru")) {
                "${AppConfig.cruGateway}/ipfs/${if (TextUtils.isEmpty(thumbnailCid)) fileCid else thumbnailCid}?filename=${fileName.urlEncode()}.png"
            } else {
                "${AppConfig.ipfsGateway}/ipfs/${if (TextUtils.isEmpty(thumbnailCid)) fileCid else thumbnailCid}?filename=${fileName.urlEncode()}.png"
            }, if (TextUtils.isEmpty(thumbnailCid)) fileCid else thumbnailCid, day, hours
        )
    }

    fun getPreviewUnique(): String? {
        // Returns either the bare file CID or the thumbnail with "thumbnail" appended. So
        // thumbnail "Qa" gives "Qathumbnail", which never equals a plain CID key "Qa". A null
        // fileCid yields the text "null".
        return if (TextUtils.isEmpty(thumbnail)) {
            "${fileCid}"
        } else {
            "${thumbnail}thumbnail"

        }
    }


    fun getThumbnailCidUnique(): String? {
        // Follows the same pattern as getPreviewUnique, appending "thumbnailCid" to a non-empty
        // thumbnailCid.
        return if (TextUtils.isEmpty(thumbnailCid)) {
            "${fileCid}"
        } else {
            "${thumbnailCid}thumbnailCid"
        }
    }

    fun getFileIcon(): Int {
        // Folders are checked first, so a folder gets the folder icon whatever its type.
        if (isFolder == 1) {
            return R.mipmap.ic_folder
        }
        // Uses getType, so ".ts" names get the video icon. The document types, text and type 11
        // share one icon; anything else, including FILE_TYPE_APP, gets the generic icon.
        return when (getType()) {
            FILE_TYPE_AUDIO -> {
                R.mipmap.ic_music
            }
            FILE_TYPE_VIDEO -> {
                R.mipmap.ic_video
            }
            FILE_TYPE_IMAGE -> {
                R.mipmap.ic_image
            }
            FILE_TYPE_PDF, FILE_TYPE_WORD, FILE_TYPE_EXCEL, FILE_TYPE_PPT, FILE_TYPE_TEXT, 11 -> {
                R.mipmap.ic_txt
            }
            else -> {
                R.mipmap.ic_other
            }
        }
    }

    fun getSuffix(): String {
        // Returns the text after the last dot, lowercased with the default locale: "Report.PDF"
        // gives "pdf" and "a.b.txt" gives "txt". A name with no dot, or whose last dot is its
        // first character (such as ".bashrc"), gives "".
        return if (fileName != null && fileName?.lastIndexOf(".") == -1) {
            ""
        } else {
            // 文件没有扩展名, 而是一个.文件
            if (!TextUtils.isEmpty(fileName) && fileName?.lastIndexOf(".") == 0) {
                ""
            } else fileName!!.substring(fileName!!.lastIndexOf(".") + 1).lowercase(Locale.getDefault())
        }
    }

    fun getFileNameWithoutSuffix(): String {
        // Removes every occurrence of "." plus the suffix, so "a.txt" gives "a". When the suffix
        // is empty it removes all dots, so ".bashrc" gives "bashrc". A null name gives "".
        return fileName?.replace(".${getSuffix()}", "") ?: ""
    }

    fun getLocalFilePath(): String {
        // Logs the resolved path through LogUtils.error on every call, then returns it.
        val absolutePath = getLocalFile().absolutePath
        LogUtils.error("文件保存路径：$absolutePath")
        return absolutePath
    }

    fun getLocalFile(): File {
        //需要做个判断文件夹是否存在。
        val downloadFile = File(
            Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS
            ), "smallDragonDisk"
        )
        // Creates the Downloads subfolder when it is missing; mkdir creates only that last level.
        if (!downloadFile.exists()) {
            downloadFile.mkdir()
        }
        // Keeps only the last path segment of fileName, so "a/b.txt" gives "b.txt", and a null
        // name becomes "null". The names "." and ".." map to an empty child name, which resolves
        // to the folder itself.
        val name = File(fileName.toString()).name
        return File(downloadFile, if (name == "." || name == "..") "" else name)
    }

    fun getTime(): String {
        val currentTime: Long = ptime
        val calendar: Calendar = Calendar.getInstance()
        // ptime holds seconds and is scaled to milliseconds; for example, 1_700 becomes 1_700_000.
        calendar.timeInMillis = currentTime * 1000
        val calendarToday: Calendar = Calendar.getInstance()
        calendarToday.time = Date()

        // A timestamp in the current calendar year uses the MDHM pattern; any other year uses the
        // YMDHM pattern. Both patterns come from the framework helpers.
        if (calendarToday.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) {
            return (currentTime * 1000).toDateString(getTimeFormatStringMDHM())
        } else {
            return (currentTime * 1000).toDateString(getTimeFormatStringYMDHM())
        }
    }

    override fun describeContents(): Int {
        // No special contents, such as file descriptors, are flagged.
        return 0
    }

    /**
     * The field order here is the wire format that CREATOR reads back. saveNum is a val, yet it is
     * still written and restored through the constructor.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(collect)
        out.writeInt(is_del)
        out.writeString(id)
        out.writeString(description)
        out.writeString(thumbnail)
        out.writeString(thumbnailCid)
        out.writeString(userId)
        out.writeString(fileName)
        out.writeString(parentId)
        out.writeString(fileCid)
        out.writeString(coverCid)
        out.writeLong(fileSize)
        out.writeLong(ptime)
        out.writeInt(isFolder)
        out.writeInt(fileType)
        out.writeString(filePath)
        out.writeInt(transferType)
        out.writeString(width)
        out.writeString(accessTime)
        out.writeString(createTime)
        out.writeString(category)
        out.writeString(categoryName)
        // path is written as a 0 flag for null, or as 1, then the size, then each FileDirEntity in
        // list order.
        if (path == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(path!!.size)
            for (i in path!!) {
                i.writeToParcel(out, flags)
            }
        }
        out.writeString(height)
        out.writeString(storage)
        out.writeString(subFileSize)
        out.writeString(subFileSizeF)
        out.writeLong(duration)
        out.writeInt(drawableIds)
        out.writeInt(subFolders)
        out.writeInt(subFiles)
        out.writeLong(accessCount)
        out.writeLong(snapshotId)
        out.writeInt(saveNum)
        out.writeInt(shareNum)
    }

}
