/*
 * Holds one photo's content id, name, size, dimensions, duration and thumbnail, and builds a
 * signed gateway URL for it.
 */
package com.lannerio.clouddisk.entity

import com.lannerio.clouddisk.config.AppConfig
import com.lannerio.clouddisk.utils.GetwaySignUtil
import com.lannerio.framework.core.ext.urlEncode

/**
 * 图片信息
 */
data class PhotoEntity(
    val cid: String?,
    val name: String? = "",
    var path: String = "",
    val size: Long = 0L,
    var width: Int = 0,
    var height: Int = 0,
    var duration: Long = 0L,
    var thumb: String? = "") {

    /**
     * The name is URL-encoded into the filename parameter, and day and hours are passed to the
     * signer along with the cid.
     */
    fun getFullUrl(day:Int = 0, hours: Int = GetwaySignUtil.commonDurationHours) = GetwaySignUtil.getUrl(AppConfig.ipfsGateway + "/ipfs/" +cid + "?filename=${name.urlEncode()}", cid, day, hours)
}
