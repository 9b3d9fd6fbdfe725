/*
 * Logs usage events as timestamped rows in T_PRIVATE_CHAT_LOG under two names, one for views and
 * one for sent messages. getShowTime turns each name's rows into one summary map holding a count
 * and the time span in seconds. deleteAll clears every row, for example after the summaries are
 * used.
 */
package com.lannerio.clouddisk.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.lannerio.apk.utils.RealTimeUtil
import com.lannerio.clouddisk.database.entity.PrivateChatLog

@Dao
interface PrivateChatLogDao {

    /**
     * This filters on the name column, not type. Rows come newest first, and getShowTime relies on
     * that order.
     */
    @Query("SELECT * FROM T_PRIVATE_CHAT_LOG where name = :name order by createTime desc")
    fun getByType(name: String): List<PrivateChatLog>

    @Insert(onConflict = OnConflictStrategy.ABORT)
    fun insert(item: PrivateChatLog): Long

    /**
     * Stamps createTime with RealTimeUtil's real time, in milliseconds.
     */
    fun insert(
        type: String,
        name: String
    ) {
        insert(
            PrivateChatLog(
                type = type,
                name = name,
                createTime = RealTimeUtil.getRealTime()
            )
        )
    }

    @Query("DELETE FROM T_PRIVATE_CHAT_LOG")
    fun deleteAll()

    fun insertViewLog(
        type: String = "count"
    ) {
        insert(
            PrivateChatLog(
                type = type,
                name = "vmsg:views",
                createTime = RealTimeUtil.getRealTime()
            )
        )
    }


    fun insertSendMsgLog(
        type: String = "count"
    ) {
        insert(
            PrivateChatLog(
                type = type,
                name = "vmsg:sendmsgs",
                createTime = RealTimeUtil.getRealTime()
            )
        )
    }

    /**
     * Because rows are newest first, last() is the oldest and gives stime, while first() gives
     * etime. Both are milliseconds divided down to whole seconds. For example, views at 1,000,000,
     * 2,000,000 and 5,000,000 ms give value 3, stime 1000, and etime and ts 5000. A name with no
     * rows adds no entry, so the list holds zero to two maps.
     */
    fun getShowTime(): List<Map<String, Any?>> {
        val views = getByType("vmsg:views")
        val sendMsgs = getByType("vmsg:sendmsgs")
        val data = mutableListOf<Map<String, Any?>>()
        if (views.isNotEmpty()) {
            val stime = views.last().createTime / 1000
            val etime = views.first().createTime / 1000


            data.add(
                hashMapOf(
                    "name" to (views.last().name),
                    "type" to (views.last().type ),
                    "ts" to etime,
                    "properties" to hashMapOf(
                        "value" to (views.size),
                        "stime" to stime,
                        "etime" to etime
                    )
                )
            )
        }

        if (sendMsgs.isNotEmpty()) {
            val stime = sendMsgs.last().createTime / 1000
            val etime = sendMsgs.first().createTime / 1000
            data.add(
                hashMapOf(
                    "name" to (sendMsgs.last().name),
                    "type" to (sendMsgs.last().type),
                    "ts" to etime,
                    "properties" to hashMapOf(
                        "value" to (sendMsgs.size ),
                        "stime" to stime,
                        "etime" to etime
                    )
                )
            )
        }

        return data
    }

}
