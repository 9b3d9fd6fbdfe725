/*
 * Chooses which upload server receives a file by reducing its MD5 string to a number and picking
 * the entry whose pos is nearest to it.
 */
package com.lannerio.clouddisk.ui.gallery

import com.lannerio.clouddisk.entity.UploadIpsEntry
import kotlin.math.abs

/**
 * 本地相册功能类
 */
object LocalGalleryUtils {

    /**
     * 保存所有上传服务器列表
     */
    var ipList = ArrayList<UploadIpsEntry>()

    /**
     * 获取上传的ip
     * md5: 图片MD5
     */
    fun getUploadIp(md5: String, list: List<UploadIpsEntry>): UploadIpsEntry {
        if (list.isEmpty()) {
            return UploadIpsEntry("", -1)
        }
        // Adds each byte and takes the result modulo 100 at every step, e.g. "ab" gives 97, then
        // (97+98)%100 = 95; the entry with pos nearest 95 wins, and the earliest one wins ties.
        var index = 0L
        for (byte in md5.toByteArray()) {
            index = (index + byte) % 100
        }
        var min = Long.MAX_VALUE
        var ipEntry = list[0]
        list.forEach {
            if (min > abs(index - it.pos)) {
                min = abs(index - it.pos)
                ipEntry = it
            }
        }
        return ipEntry
    }

}
