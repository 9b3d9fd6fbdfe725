/*
 * Reads and writes ChatMsg rows, plus one group-message query, through Room, with merge helpers
 * that look a message up by msgId before writing. The 24-hour finders take their cutoff and owner
 * from default arguments that are evaluated on each call. The filter helpers then keep only the
 * local messages missing from a server-supplied id list. insertOrIgnore and insertOrUpdate stamp
 * the current GlobalSetting.userId into myId, which the 24-hour queries later match on.
 */
package com.lannerio.clouddisk.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.lannerio.apk.utils.RealTimeUtil
import com.lannerio.clouddisk.database.entity.ChatMsg
import com.lannerio.clouddisk.database.entity.GroupChatMsg
import com.lannerio.framework.core.ext.printJson
import com.lannerio.kernel.config.GlobalSetting

@Dao
interface ChatMsgDao {

    /**
     * With IGNORE, a conflicting row is a no-op, and Room then returns -1 instead of the new row
     * id.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(item: ChatMsg?): Long

    @Update
    fun update(item: ChatMsg)

    @Delete
    fun delete(item: ChatMsg)

    @Query("SELECT * FROM ChatMsg WHERE msgId = :msgId")
    fun getByMsgId(msgId: String?): ChatMsg?

    @Query("DELETE FROM ChatMsg WHERE msgId = :msgId")
    fun deleteByMsgId(msgId: String?)

    @Query("DELETE FROM ChatMsg WHERE id = :id")
    fun deleteById(id: Long?)

    /**
     * Returns every message of the room, newest first by ptime.
     */
    @Query("SELECT * FROM ChatMsg WHERE roomId = :roomId ORDER BY ptime DESC")
    fun getAllList(roomId: String?): List<ChatMsg>?

    @Query("SELECT * FROM ChatMsg WHERE roomId = :roomId ORDER BY ptime DESC limit (:pageNum * :pageSize),:pageSize")
    fun getList(roomId: String?, pageNum: Int, pageSize: Int): List<ChatMsg>?

    @Query("DELETE FROM ChatMsg WHERE roomId = :roomId")
    fun deleteByRoomId(roomId: String?)

    /**
     * Counts only the rows in the room that are still unread (isRead = 0).
     */
    @Query("SELECT COUNT(*) FROM ChatMsg WHERE roomId = :roomId AND isRead = 0")
    fun getUnreadMsgNum(roomId: String?): Int

    /**
     * The isRead = 0 guard leaves an already read row unchanged, and the default value 1 marks the
     * row read.
     */
    @Query("UPDATE ChatMsg SET isRead = :isSead WHERE id = :id AND isRead = 0")
    fun setMsgIsRead(id: Long, isSead: Int = 1)

    @Query("UPDATE ChatMsg SET isWithdraw = :isWithdraw WHERE msgId = :msgId")
    fun setMsgWithdraw(msgId: String?, isWithdraw: Int = 1)

    /**
     * 获取 24 小时内的聊天记录
     */
    @Query("SELECT * FROM ChatMsg WHERE roomId = :roomId AND ptime > :time AND myId = :ownerUserId")
    fun find24HMsgListByRoomId(
        roomId: String?,
        ownerUserId: String = GlobalSetting.userId,
        time: Long = RealTimeUtil.getRealTime() - 86400000
    ): List<ChatMsg>?

    /**
     * 过滤拿到 24 小时之内 仅本地存在、不在服务器返回列表中的消息
     */
    fun filter24HMsgListByRoomId(roomId: String?, requestMsgIds: List<String>?): List<ChatMsg>? {
        // A null or empty id list keeps every local message; otherwise any message whose msgId is
        // in the list is dropped. For example, local a, b, c with server list [b] leaves a and c.
        return find24HMsgListByRoomId(roomId)?.filter {
            requestMsgIds.isNullOrEmpty() || !requestMsgIds.contains(it.msgId)
        }
    }

    /**
     * 获取 24 小时内的聊天群消息
     */
    @Query("SELECT * FROM T_GROUP_CHAT_MSG WHERE ptime > :time AND myId = :ownerUserId")
    fun findMySelf24HGroupMsgList(
        ownerUserId: String = GlobalSetting.userId,
        time: Long = RealTimeUtil.getRealTime() - 86400000
    ): List<GroupChatMsg>?

    /**
     * 过滤拿到 24 小时之内 仅本地存在、不在服务器返回列表中的消息
     */
    fun filterMySelf24HGroupMsg(requestMsgIds: List<String>?): List<GroupChatMsg>? {
        return findMySelf24HGroupMsgList()?.filter {
            requestMsgIds.isNullOrEmpty() || !requestMsgIds.contains(it.msgId)
        }
    }

    /**
     * 获取 24 小时内的聊天记录
     */
    @Query("SELECT * FROM ChatMsg WHERE ptime > :time AND myId = :ownerUserId")
    fun findMySelf24HMsgList(
        ownerUserId: String = GlobalSetting.userId,
        time: Long = RealTimeUtil.getRealTime() - 86400000
    ): List<ChatMsg>?

    /**
     * 过滤拿到 24 小时之内 仅本地存在、不在服务器返回列表中的消息
     */
    fun filterMySelf24HMsgList(requestMsgIds: List<String>?): List<ChatMsg>? {
        return findMySelf24HMsgList()?.filter {
            requestMsgIds.isNullOrEmpty() || !requestMsgIds.contains(it.msgId)
        }
    }

    /**
     * 安全插入消息 如果已经出现的消息 直接忽略
     */
    fun insertOrIgnore(item: ChatMsg?): Boolean {
        // Existence is decided by msgId alone, so a message already stored returns false without
        // touching the row.
        if (getByMsgId(item?.msgId) == null) {
            item?.myId = GlobalSetting.userId
            insert(item)
            if (item != null) printJson(item, "insert")
            return true
        }
        return false
    }

    /**
     * Returns messages of every room and owner whose sendState is 2.
     */
    @Query("SELECT * FROM ChatMsg WHERE sendState = 2")
    fun getAllSendingMsg(): List<ChatMsg>?

    // 更新消息状态
    @Query("UPDATE ChatMsg SET sendState = :sendState WHERE msgId = :msgId")
    fun setMsgSendState(msgId: String?, sendState: Int = 1)

    /**
     * 安全插入消息 出现了就更新 合并数据
     */
    suspend fun insertOrUpdate(item: ChatMsg?) {
        // An existing row found by msgId keeps its own primary key, is overwritten field by field
        // from item, and is saved with update. An absent one is inserted with myId set.
        val msg = getByMsgId(item?.msgId)
        if (msg == null) {
            item?.myId = GlobalSetting.userId
            insert(item)
        } else if (item != null) {
            msg.roomId = item.roomId
            msg.createUser = item.createUser
            msg.readDelete = item.readDelete
            msg.myId = GlobalSetting.userId
            msg.content = item.content
            msg.ptime = item.ptime
            msg.withdraw = item.withdraw
            msg.logicDelete = item.logicDelete
            msg.targetUser = item.targetUser
            msg.read = item.read
            msg.sendState = item.sendState
            update(msg)
        }
    }
}
