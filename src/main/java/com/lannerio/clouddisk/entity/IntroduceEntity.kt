/*
 * Pairs a video title with its cid and builds the video's gateway URL.
 */
package com.lannerio.clouddisk.entity

import com.lannerio.clouddisk.config.AppConfig
import com.lannerio.clouddisk.utils.GetwaySignUtil

// title 视频介绍 cid: 视频cid
data class IntroduceEntity(val title: String, val cid: String) {
    /**
     * Appends /ipfs/cid with a 1080P.mp4 filename to the gateway and forwards day and hours to
     * getUrl.
     */
    fun getUrl(day: Int = 0, hours: Int = GetwaySignUtil.commonDurationHours): String{
        return GetwaySignUtil.getUrl(
            url = AppConfig.ipfsGateway + "/ipfs/${cid}?filename=1080P.mp4",
            cid = cid,
            day = day,
            hours = hours,
        )
    }
}
