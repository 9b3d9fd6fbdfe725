/*
 * Holds one upload or download entry, with transferType telling which, and derives display values
 * from its raw fields. The size text, type label and icon come from fileSize, fileName and
 * fileType. The URL combines the configured gateway, fileCid and fileName and hands them to
 * GetwaySignUtil.
 */
package com.lannerio.clouddisk.database.entity

import com.lannerio.apk.utils.FilesUtil
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.config.AppConfig
import com.lannerio.clouddisk.utils.GetwaySignUtil
import com.lannerio.framework.core.ext.urlEncode

data class TransferRecord(
    var id: Int? = null,
    var fileName: String? = null,  //文件的原始名字
    var fileCid: String? = null,  //文件在ipfs服务器的id
    var userId: String? = null,     //文件的所属人
    var localPath: String? = null,           //文件缓存的本地路径
    var fileSize: Long = 0L,       //文件尺寸，普通展示
    var fileType: Int = 0,       //文件类型：1.文件夹，2.图片，3.视频，4.音乐，5.文本，6.word，7.excel，8.ppt，9.pdf，10.ape,11.其它
    var ptime: Long? = 0L,       //文件夹时间
    var transferType: Int = 1,          //传输类型，1、上传，2、下载
    var parentFolderId: String? = null, //用户上传文档的父文件夹
    var parentFolderName: String? = null //用户上传文档的父文件夹的名称
) {
    /**
     * 文件尺寸，人类可读花的
     */
    fun getFileSizeString(): String {
        // A size of 0 yields an empty string, so nothing is shown instead of a formatted zero.
        if (fileSize == 0L) {
            return ""
        }
        return FilesUtil.formatFileSize(fileSize)
    }


    /**
     * 获取该文件的请求ipfs的urt
     */
    fun getFileUrl(day: Int = 0, hours: Int = GetwaySignUtil.commonDurationHours): String {
        // Builds gateway/ipfs/<cid>?filename=<encoded name> and passes it with fileCid, day and
        // hours to GetwaySignUtil.getUrl; by default day is 0 and hours is commonDurationHours.
        return GetwaySignUtil.getUrl(
            "${AppConfig.ipfsGateway}/ipfs/$fileCid?filename=${fileName.urlEncode()}",
            fileCid,
            day,
            hours
        )
    }

    fun getFileTypeStr(): String {
        // Types 2, 3 and 4 append 图片, 视频 or 音乐 to the extension; every other value, listed or not,
        // appends 文件.
        return when (fileType) {
            2 -> getSuffix(fileName) + "图片"
            3 -> getSuffix(fileName) + "视频"
            4 -> getSuffix(fileName) + "音乐"
            6 -> getSuffix(fileName) + "文件"
            7 -> getSuffix(fileName) + "文件"
            8 -> getSuffix(fileName) + "文件"
            9 -> getSuffix(fileName) + "文件"
            11 -> getSuffix(fileName) + "文件"
            1 -> getSuffix(fileName) + "文件"
            else -> getSuffix(fileName) + "文件"
        }
    }

    /**
     * 获取给定文件的后缀名
     */
    fun getSuffix(path: String?): String {
        // A null extension from FilesUtil becomes an empty string, so labels never start with
        // null.
        return FilesUtil.getFileExtensionName(path) ?: ""
    }

    fun getFileIcon(): Int {
        // ic_other is the fallback: types 5, 10 and unlisted values keep it, while 1 and 11 share
        // ic_txt.
        var icon = R.mipmap.ic_other

        when (fileType) {
            //1.文件夹，2.图片,3.视频,4.音乐,5.文本,6.word,7.Excel,8.ppt,9.pdf,10.ape,11.其它
            2 -> icon = R.mipmap.ic_image
            3 -> icon = R.mipmap.ic_video
            4 -> icon = R.mipmap.ic_music
            6 -> icon = R.mipmap.ic_word
            7 -> icon = R.mipmap.ic_excel
            8 -> icon = R.mipmap.ic_ppt
            9 -> icon = R.mipmap.ic_pdf
            1, 11 -> icon = R.mipmap.ic_txt
        }
        return icon
    }

    // The getters above, also readable as the properties the transfer list screens read.
    val fileSizeString: String @JvmName("fileSizeStringProperty") get() = getFileSizeString()
    val fileUrl: String @JvmName("fileUrlProperty") get() = getFileUrl()
    val fileIcon: Int @JvmName("fileIconProperty") get() = getFileIcon()
}
