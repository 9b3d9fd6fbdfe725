package com.lannerio.clouddisk.entity

import android.text.TextUtils
import com.lannerio.clouddisk.config.AppConfig
import com.lannerio.clouddisk.utils.GetwaySignUtil
import com.lannerio.framework.core.ext.urlEncode

/**
 * plugin 详情的返回结果数据
 * @property author 作者信息
 * @property name 插件名称
 */
data class PluginDetailEntity(
    var id: Int?,
    var name: String?,
    var code: String?,
    var ptime: Int?,
    var score: Int?,
    var shortDesc: String?,
    var thumbnailCid: String?,
    var author: UserEntity?,
) {
    /**
     * 获取缩略图地址
     */
    fun getThumbnailCidImageUrl(day:Int = 0, hours: Int = GetwaySignUtil.commonDurationHours): String {
        return if (TextUtils.isEmpty(thumbnailCid) && TextUtils.isEmpty(thumbnailCid)) {
            "http://127.0.0.1:8080/ipfs/$thumbnailCid?filename=${thumbnailCid.urlEncode()}.png"
        } else {
            // The signed URL's validity comes from day and hours, which default to zero days plus
            // GetwaySignUtil.commonDurationHours.
            GetwaySignUtil.getUrl(AppConfig.ipfsGateway + "/ipfs/" + thumbnailCid + "?filename=aaa.png", thumbnailCid, day, hours)
        }
    }

    /**
     * 唯一的 key
     */
    val previewUnique: String
        get() = thumbnailCid ?: ""
}
