/*
 * Parcelable system message whose two image fields are joined onto the CDN gateway to form URLs.
 */
package com.lannerio.clouddisk.entity

import android.os.Parcelable

import com.lannerio.clouddisk.config.AppConfig

import kotlinx.parcelize.Parcelize

//系统消息
@Parcelize
data class SystemMessageEntity(
    val content: String? = "",
    val createdAt: Long = 0L,
    val img: String? = "",
    val userImg: String? = "",
    val title: String? = ""
) : Parcelable {

    fun getImageUrl(): String {
        // Joins the gateway, "/ipfs/" and img exactly as given, with no encoding or check.
        return AppConfig.getCdnGateway() + "/ipfs/" + img
    }

    fun getUserImageUrl(): String {
        return AppConfig.getCdnGateway() + "/ipfs/" + userImg
    }
}
