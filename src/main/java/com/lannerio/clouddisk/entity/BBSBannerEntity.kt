package com.lannerio.clouddisk.entity

import com.lannerio.clouddisk.config.AppConfig
import com.lannerio.clouddisk.utils.GetwaySignUtil

data class BBSBannerEntity(
    val content: String?,
    val adStatus: Int,
    val img: String?,
    val imgLink: String?,//图片链接
    val title: String?,
    val type: Int
) {
    /**
     * A null img is concatenated as the text "null" into the path. The default hours come from
     * GetwaySignUtil.commonDurationHours.
     */
    fun getImageUrl(
        day: Int = 0,
        hours: Int = GetwaySignUtil.commonDurationHours
    ): String =
        GetwaySignUtil.getUrl(
            AppConfig.ipfsGateway + "/ipfs/" + img + "?filename=img.jpg",
            img,
            day,
            hours
        )

    /**
     * Builds the path from imgLink, but passes img as the second argument to getUrl.
     */
    fun getImageLinkUrl(
        day: Int = 0,
        hours: Int = GetwaySignUtil.commonDurationHours
    ): String =
        GetwaySignUtil.getUrl(
            AppConfig.ipfsGateway + "/ipfs/" + imgLink + "?filename=img.jpg",
            img,
            day,
            hours
        )
}
