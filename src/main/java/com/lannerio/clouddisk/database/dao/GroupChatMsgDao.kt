/*
 * Stores and queries group chat messages in T_GROUP_CHAT_MSG, where toUserId holds the room id.
 * Reads come as full room lists, newest-first pages or a time window. Updates set the read,
 * withdraw and send-state flags, and deletes work by room, row id or msgId. filter24HGroupMsg runs
 * the time-window query for each room and drops messages the caller already holds, which gives the
 * per-room messages to sync. insertOrIgnore looks up the msgId first and stamps the current user
 * id before inserting.
 */
package com.lannerio.clouddisk.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.lannerio.apk.utils.RealTimeUtil
import com.lannerio.clouddisk.database.entity.GroupChatMsg
import com.lannerio.clouddisk.entity.RequestSyncEntity
import com.lannerio.framework.core.ext.printJson
import com.lannerio.kernel.config.GlobalSetting

@Dao
interface GroupChatMsgDao {
    /**
     * fwTime must be later than the cutoff, and rows come oldest first by sendTime. The default
     * cutoff is real time minus 86,400,000 ms, which is 24 hours.
     */
    @Query("SELECT * FROM T_GROUP_CHAT_MSG WHERE toUserId = :roomId AND fwTime > :currentTime ORDER BY sendTime ASC")
    fun find24HMsgList(roomId: String, currentTime: Long = RealTimeUtil.getRealTime() - 60 * 60 * 24 * 1000): List<GroupChatMsg>?

    @Query("SELECT * FROM T_GROUP_CHAT_MSG WHERE toUserId = :roomId")
    fun getAllList(
        roomId: String
    ): List<GroupChatMsg>

    /**
     * Each room's cutoff is the later of one day ago and joinAt, so a user who joined two hours
     * ago gets only messages after joining. Rooms with joinAt of 0 are skipped, as are rooms left
     * with no messages. A null map gives an empty result.
     */
    fun filter24HGroupMsg(requestMsgIds: Map<String, RequestSyncEntity>?): Map<String, List<GroupChatMsg>> {
        return mutableMapOf<String, List<GroupChatMsg>>().apply {
            requestMsgIds?.forEach { (roomId, requestSync) ->
                if (requestSync.joinAt != 0L) {
                    var time =
                        RealTimeUtil.getRealTime() - 1000 * 60 * 60 * 24  // 当前时间减一天
                    if (requestSync.joinAt > RealTimeUtil.getRealTime() - 60 * 60 * 24 * 1000) {
                        time = requestSync.joinAt
                    }
                    // 获取某个群时间点之后的消息
                    val list = find24HMsgList(roomId, time)
                    // A message is kept unless its msgId is already in the room's requestMsgIds. A
                    // null or empty set keeps every message.
                    val filteredList = list?.filter { msg ->
                        val requestMsgIds = requestSync.requestMsgIds
                        requestMsgIds.isNullOrEmpty() || !requestMsgIds.contains(msg.msgId)
                    }

                    if (!filteredList.isNullOrEmpty()) put(roomId, filteredList)
                }

            }
        }

    }

    /**
     * The id > 0 guard means a zero or negative id updates no row.
     */
    @Query("UPDATE T_GROUP_CHAT_MSG SET isRead = :isRead WHERE id = :id AND id > 0")
    fun setMsgIsRead(
        id: Long,
        isRead: Int = 1
    )




    /**
     * Only rows of this group still at isRead 0 are changed, so rows already marked are left as
     * they are.
     */
    @Query("UPDATE T_GROUP_CHAT_MSG SET isRead = :isRead WHERE toUserId = :groupId  AND isRead = 0")
    fun setAllMsgIsRead(
        groupId: String,
        isRead: Int = 1
    )


    @Query("UPDATE T_GROUP_CHAT_MSG SET isRead = :isRead WHERE msgId = :msgId AND msgId != 0")
    fun setMsgIsReadById(
        msgId: String,
        isRead: Int = 1
    )

    @Query("UPDATE T_GROUP_CHAT_MSG SET isWithdraw = :isWithdraw WHERE msgId = :msgId")
    fun setMsgWithdraw(
        msgId: String,
        isWithdraw: Int = 1
    )

    @Query("UPDATE T_GROUP_CHAT_MSG SET sendState = :sendState WHERE msgId = :msgId")
    fun setMsgSendState(
        msgId: String,
        sendState: Int = 1
    )

    @Query("SELECT * FROM T_GROUP_CHAT_MSG WHERE msgId = :msgId")
    fun getByMsgId(msgId: String?):GroupChatMsg?


    @Query("DELETE FROM T_GROUP_CHAT_MSG WHERE toUserId= :roomId")
    fun deleteByRoomId(roomId: String)

    @Query("DELETE FROM T_GROUP_CHAT_MSG WHERE id= :msgId")
    fun deleteById(msgId: Long?)

    @Query("DELETE FROM T_GROUP_CHAT_MSG WHERE msgId= :msgId")
    fun deleteByMsgId(msgId: String)

    @Query("SELECT count(*) FROM T_GROUP_CHAT_MSG WHERE isRead = 0 AND toUserId = :roomId")
    fun getUnreadMsgNum(roomId: String): Int


    /**
     * pageNum works as a row-id cursor rather than a page index. At 0 the query returns the newest
     * pageSize rows by sendTime. Otherwise it returns only rows whose id is below pageNum, so the
     * caller passes the smallest id of the previous page.
     */
    @Query("SELECT * FROM T_GROUP_CHAT_MSG WHERE toUserId = :roomId AND  ( :pageNum = 0 OR id < :pageNum) ORDER BY sendTime DESC  LIMIT :pageSize  ")
    fun getList(
        roomId: String,
        pageNum: Int,
        pageSize: Int
    ): List<GroupChatMsg>



    fun find24HGroupMsgs(groupIds: List<String>): MutableMap<String, RequestSyncEntity> {
        return mutableMapOf<String, RequestSyncEntity>().apply {

        }
    }

    @Delete
    fun delete(item: GroupChatMsg)

    @Update
    fun update(item: GroupChatMsg)

    /**
     * With ABORT, a conflicting row makes the insert throw instead of replacing the existing row.
     * The return value is the new row id.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    fun insert(item: GroupChatMsg?): Long

    /**
     * Returns true only when no row with the same msgId existed. In that case myId is set to
     * GlobalSetting.userId before insert, so the stored row belongs to the current user.
     */
    fun insertOrIgnore(item: GroupChatMsg?): Boolean {
        if (getByMsgId(item?.msgId) == null) {
            item?.myId = GlobalSetting.userId
            insert(item)
            item?.printJson("insert")

            return true
        }

        return false
    }

}
