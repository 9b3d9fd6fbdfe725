package com.lannerio.clouddisk.entity

import com.lannerio.clouddisk.utils.Utils

/**
 * All text fields are nullable. ptime and sex default to zero when absent.
 */
data class LikeEntity(val articleId: String?,
                      val id: String?,
                      val img: String?,
                      val name: String?,
                      val nickname: String?,
                      val ptime: Long = 0,
                      val sex: Int = 0) {
    // ptime is in seconds; the formatter expects milliseconds
    val time: String get() = Utils.getFormatTime(ptime * 1000)

    /** The avatar through the local gateway, as MessageRecordEntity.fullAvatorUrl. */
    val fullAvatorUrl: String
        get() = "http://127.0.0.1:8080/ipfs/${img}?filename=avator.jpg"
}
