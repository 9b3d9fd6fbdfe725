/*
 * Data access for group chat messages through the same RoomDatabase helpers as ChatMsgDao_Impl.
 * Writes go through columns and reads go through groupMsg, which ChatMsgDao_Impl also uses for the
 * GroupChatMsg view. Inserts abort on a key clash, while the read-state updates touch only rows
 * that match their guards.
 */
package com.lannerio.clouddisk.database.dao

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import androidx.room.RoomDatabase
import com.lannerio.clouddisk.database.entity.GroupChatMsg

/**
 * GroupChatMsgDao over the T_GROUP_CHAT_MSG table (see MsgDatabase_Impl): the room id is its toUserId column, and
 * the message time ptime is also written to fwTime and sendTime, which the queries filter and sort on.
 */
class GroupChatMsgDao_Impl(private val db: RoomDatabase) : GroupChatMsgDao {

    /**
     * The cut-off is strict: with currentTime T, messages whose ptime is after T come back oldest
     * first.
     */
    override fun find24HMsgList(roomId: String, currentTime: Long): List<GroupChatMsg> =
        db.rows("SELECT * FROM T_GROUP_CHAT_MSG WHERE toUserId = :roomId AND fwTime > :currentTime ORDER BY sendTime ASC",
            "roomId" to roomId, "currentTime" to currentTime, row = groupMsg)

    override fun getAllList(roomId: String): List<GroupChatMsg> =
        db.rows("SELECT * FROM T_GROUP_CHAT_MSG WHERE toUserId = :roomId", "roomId" to roomId, row = groupMsg)

    /**
     * Rows with an id of 0 or below are never changed.
     */
    override fun setMsgIsRead(id: Long, isRead: Int) =
        db.exec("UPDATE T_GROUP_CHAT_MSG SET isRead = :isRead WHERE id = :id AND id > 0", "id" to id, "isRead" to isRead)

    /**
     * Only the group's unread rows change; once isRead is nonzero for all of them, getUnreadMsgNum
     * returns 0.
     */
    override fun setAllMsgIsRead(groupId: String, isRead: Int) =
        db.exec("UPDATE T_GROUP_CHAT_MSG SET isRead = :isRead WHERE toUserId = :groupId  AND isRead = 0", "groupId" to groupId, "isRead" to isRead)

    override fun setMsgIsReadById(msgId: String, isRead: Int) =
        db.exec("UPDATE T_GROUP_CHAT_MSG SET isRead = :isRead WHERE msgId = :msgId AND msgId != 0", "msgId" to msgId, "isRead" to isRead)

    override fun setMsgWithdraw(msgId: String, isWithdraw: Int) =
        db.exec("UPDATE T_GROUP_CHAT_MSG SET isWithdraw = :isWithdraw WHERE msgId = :msgId", "msgId" to msgId, "isWithdraw" to isWithdraw)

    override fun setMsgSendState(msgId: String, sendState: Int) =
        db.exec("UPDATE T_GROUP_CHAT_MSG SET sendState = :sendState WHERE msgId = :msgId", "msgId" to msgId, "sendState" to sendState)

    override fun getByMsgId(msgId: String?): GroupChatMsg? =
        db.rows("SELECT * FROM T_GROUP_CHAT_MSG WHERE msgId = :msgId", "msgId" to msgId, row = groupMsg).firstOrNull()

    override fun deleteByRoomId(roomId: String) = db.exec("DELETE FROM T_GROUP_CHAT_MSG WHERE toUserId= :roomId", "roomId" to roomId)

    override fun deleteById(msgId: Long?) = db.exec("DELETE FROM T_GROUP_CHAT_MSG WHERE id= :msgId", "msgId" to msgId)

    override fun deleteByMsgId(msgId: String) = db.exec("DELETE FROM T_GROUP_CHAT_MSG WHERE msgId= :msgId", "msgId" to msgId)

    override fun getUnreadMsgNum(roomId: String): Int =
        db.count("SELECT count(*) FROM T_GROUP_CHAT_MSG WHERE isRead = 0 AND toUserId = :roomId", "roomId" to roomId)

    /**
     * pageNum is an id cursor, not a page index: 0 starts from the newest, and any other value
     * keeps only rows with a lower id. pageNum 120 with pageSize 20 gives up to 20 rows with id
     * under 120, newest sendTime first.
     */
    override fun getList(roomId: String, pageNum: Int, pageSize: Int): List<GroupChatMsg> =
        db.rows("SELECT * FROM T_GROUP_CHAT_MSG WHERE toUserId = :roomId AND  ( :pageNum = 0 OR id < :pageNum) ORDER BY sendTime DESC  LIMIT :pageSize  ",
            "roomId" to roomId, "pageNum" to pageNum, "pageSize" to pageSize, row = groupMsg)

    override fun delete(item: GroupChatMsg) = db.delete("T_GROUP_CHAT_MSG", item.id)

    override fun update(item: GroupChatMsg) = db.update("T_GROUP_CHAT_MSG", item.id, columns(item))

    /**
     * A null item throws NullPointerException; CONFLICT_ABORT makes a clashing key fail instead of
     * being skipped as in ChatMsgDao_Impl.
     */
    override fun insert(item: GroupChatMsg?): Long = db.insert("T_GROUP_CHAT_MSG", SQLiteDatabase.CONFLICT_ABORT, columns(item!!))

    private fun columns(item: GroupChatMsg) = with(item) {
        // fwTime and sendTime are written from ptime on update as well, so changing ptime moves a
        // message in the sort order and in the time filter.
        values(id, "msgId" to msgId, "toUserId" to roomId, "myId" to myId, "msg_type" to contentType, "content" to content,
            "create_user" to createUser, "ptime" to ptime, "ext" to ext, "logic_delete" to logicDelete, "isWithdraw" to withdraw,
            "isRead" to read, "sendState" to sendState, "fwTime" to ptime, "sendTime" to ptime)
    }

    companion object {
        /**
         * Internal so that ChatMsgDao_Impl can read the view with it; fwTime and sendTime are not
         * read back because ptime holds the same value.
         */
        internal val groupMsg: Cursor.() -> GroupChatMsg = {
            GroupChatMsg(id(), str("msgId"), str("toUserId"), str("myId"), int("msg_type"), str("content"), str("create_user"),
                long("ptime"), str("ext"), int("logic_delete"), int("isWithdraw"), int("isRead"), int("sendState"))
        }

        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
