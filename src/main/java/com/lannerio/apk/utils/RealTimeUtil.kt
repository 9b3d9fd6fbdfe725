/*
 * Estimates wall-clock time as the last server timestamp plus the elapsedRealtime that has passed
 * since it arrived, with both values kept in Preference delegates. Before any sync, or when
 * elapsedRealtime is below the stored value, as after a reboot, it falls back to the device clock.
 */
package com.lannerio.apk.utils

import android.os.SystemClock

import com.lannerio.framework.core.ext.printError
import com.lannerio.framework.core.ext.toDateString

object RealTimeUtil {

    /**
     * 服务器时间
     */
    private var serverTime by Preference("SP_SERVER_TIME", 0L)

    /**
     * 启动时经过时间
     */
    private var elapsedRealtime by Preference("SP_ELAPSED_REALTIME", SystemClock.elapsedRealtime())

    /**
     * 更新服务器时间
     * @param time 可以是秒、毫秒
     */
    fun updateServerTime(time: Long) {
        if (time == 0L) return
        // Values below 10^10 are taken as seconds: 1500000000 becomes 1500000000000 ms.
        serverTime = if (time < 10000000000) {
            time * 1000
        } else {
            time
        }
        elapsedRealtime = SystemClock.elapsedRealtime()

        val date = getRealTime().toDateString()
        date?.printError()
    }

    /**
     * 获取真实时间戳，毫秒
     */
    fun getRealTime(): Long {
        val now = SystemClock.elapsedRealtime()
        return if (serverTime == 0L || now < elapsedRealtime) {
            System.currentTimeMillis()
        } else {
            serverTime + now - elapsedRealtime
        }
    }

}
