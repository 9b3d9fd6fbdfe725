/*
 * Holds one share record and derives display text from it: a status label and a formatted share
 * time. stateStr checks status first and then shareType, where shareType 0 means permanent and any
 * other value means time-limited.
 */
package com.lannerio.disk.entity

import com.lannerio.apk.utils.RealTimeUtil
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.framework.core.ext.getStringExt
import com.lannerio.framework.core.ext.getTimeFormatStringYMDHM
import com.lannerio.framework.core.ext.toDateString
import com.lannerio.framework.core.utils.TimeUtil

data class ShareDetailEntity(
    var code: String?, var expirationTime: Long = 0, var file: FileEntity?,
    var id: String?, var link: String?, var shareTime: Long = 0, /* 0永久分享，1限期分享 */
    var shareType: Int = 0,
    var status: Int = 0
) {
    /**
     * 获取状态
     */
    val stateStr: String
        get() = when (status) {
            // Statuses 0 and 1 give the same text. A limited share shows the day count from now
            // until expirationTime multiplied by 1000.
            0 -> {
                if (shareType == 0) {
                    getStringExt(R.string.permanent_validity)
                } else {
                    "${TimeUtil.getDays(
                        RealTimeUtil.getRealTime(),
                        expirationTime * 1000
                    )}天后过期"
                }
            }
            1 -> {
                if (shareType == 0) {
                    getStringExt(R.string.permanent_validity)
                } else {
                    "${TimeUtil.getDays(
                        RealTimeUtil.getRealTime(),
                        expirationTime * 1000
                    )}天后过期"
                }
            }
            // Status 2 gives the invalid label, and any other status gives an empty string.
            2 -> getStringExt(R.string.invalid)
            else -> ""
        }



    val shareTime_2: String
        get() {
            // shareTime is also multiplied by 1000 before formatting, so 86400 becomes 86400000.
            return (shareTime * 1000).toDateString(getTimeFormatStringYMDHM())
        }
}
