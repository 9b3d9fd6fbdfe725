package com.lannerio.clouddisk.entity

import com.lannerio.clouddisk.config.AppConfig

data class NoticeEntity(
    val id: Int?,
    val height: Int?,
    val img: String?,
    val title: String?,
    val width: Int?,
    val content: String? = null,
) {
    /** The notice's picture, as the tab dialog shows it. */
    val image: String get() = getFileUrl()

    fun getFileUrl(): String {
        // The URL is the CDN gateway plus an IPFS path built from img.
        return AppConfig.getCdnGateway() + "/ipfs/${img}?filename=aa.png}"
    }
}
