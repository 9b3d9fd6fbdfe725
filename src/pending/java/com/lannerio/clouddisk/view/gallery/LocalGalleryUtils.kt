package com.lannerio.clouddisk.view.gallery

import com.lannerio.clouddisk.entity.UploadIpsEntry
import kotlin.math.abs

/**
 * Picks the upload server entry for a file from its md5 string, by comparing a 0–99 style checksum
 * of the string's bytes with each entry's pos.
 */
object LocalGalleryUtils {

    var ipList=ArrayList<UploadIpsEntry>()


    /**
     * 获取文件的上传的ip
     */
    fun getUploadIp(md5:String,ipAllInterval: List<UploadIpsEntry>):UploadIpsEntry{
        // With no entries, a placeholder entry with pos -1 is returned.
        if (ipAllInterval.isEmpty()) {
            return UploadIpsEntry(
                ipsDomain = "",
                pos = -1
            )
        }
        var digit = 0L
        // Reducing mod 100 after each byte keeps the sum small: "ab" gives 97, then 195 % 100 =
        // 95.
        for (b in md5.toByteArray()) {
            digit += b
            digit %= 100
        }

        var newPos = Long.MAX_VALUE
        var newIpEntry=ipAllInterval[0]

        for (ipEntry in ipAllInterval) {
            // The strict comparison keeps the first of equally close entries; with pos values 90
            // and 100 and a digit of 95, the entry with 90 wins.
            if (newPos > abs(digit - ipEntry.pos)) {
                newPos = abs(digit - ipEntry.pos)
                newIpEntry=ipEntry
            }
        }
        return newIpEntry
    }
}
