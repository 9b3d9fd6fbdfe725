/*
 * Holds one banner's content, title, image reference and numeric fields, and builds the image's
 * gateway URL through GetwaySignUtil.getUrl.
 */
package com.lannerio.clouddisk.entity

import com.lannerio.clouddisk.config.AppConfig
import com.lannerio.clouddisk.utils.GetwaySignUtil

data class BannerEntity(
    val content: String?,
    val dctId: Int,
    val img: String?,
    val positionTag: String?,
    val score: Int?,
    val title: String?,
    val type: Int,
    val utime: Int?
) {

    /**
     * The defaults are day 0 and hours 5, and both are passed unchanged to getUrl.
     */
    fun getImageUrl(day: Int = 0,hours:Int=5): String {
        return GetwaySignUtil.getUrl(
            AppConfig.ipfsGateway + "/ipfs/" + img + "?filename=img.jpg",
            img,
            day,
            hours
        )
    }
}
