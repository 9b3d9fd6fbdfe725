/*
 * Implements ChatMsgDao by hand on a RoomDatabase: each method runs SQL or a table helper against
 * ChatMsg, and one query reads T_GROUP_CHAT_MSG. Writes turn a ChatMsg into column pairs through
 * columns, and reads turn each cursor row back through the msg mapper, so both must use the same
 * column names. Queries bind named parameters given as name-to-value pairs.
 */
package com.lannerio.clouddisk.database.dao

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import androidx.room.RoomDatabase
import com.lannerio.clouddisk.database.entity.ChatMsg
import com.lannerio.clouddisk.database.entity.GroupChatMsg

/** ChatMsgDao over the ChatMsg and T_GROUP_CHAT_MSG tables (see MsgDatabase_Impl). */
class ChatMsgDao_Impl(private val db: RoomDatabase) : ChatMsgDao {

    /**
     * A null item throws at item!!, and CONFLICT_IGNORE skips a row that clashes with an existing
     * key rather than replacing it.
     */
    override fun insert(item: ChatMsg?): Long = db.insert("ChatMsg", SQLiteDatabase.CONFLICT_IGNORE, columns(item!!))

    override fun update(item: ChatMsg) = db.update("ChatMsg", item.id, columns(item))

    override fun delete(item: ChatMsg) = db.delete("ChatMsg", item.id)

    override fun getByMsgId(msgId: String?): ChatMsg? =
        db.rows("SELECT * FROM ChatMsg WHERE msgId = :msgId", "msgId" to msgId, row = msg).firstOrNull()

    override fun deleteByMsgId(msgId: String?) = db.exec("DELETE FROM ChatMsg WHERE msgId = :msgId", "msgId" to msgId)

    override fun deleteById(id: Long?) = db.exec("DELETE FROM ChatMsg WHERE id = :id", "id" to id)

    override fun getAllList(roomId: String?): List<ChatMsg> =
        db.rows("SELECT * FROM ChatMsg WHERE roomId = :roomId ORDER BY ptime DESC", "roomId" to roomId, row = msg)

    /**
     * The offset is pageNum times pageSize, so pages start at 0. For example, pageNum 2 with
     * pageSize 20 skips 40 rows and returns the next 20, newest ptime first.
     */
    override fun getList(roomId: String?, pageNum: Int, pageSize: Int): List<ChatMsg> =
        db.rows("SELECT * FROM ChatMsg WHERE roomId = :roomId ORDER BY ptime DESC limit (:pageNum * :pageSize),:pageSize",
            "roomId" to roomId, "pageNum" to pageNum, "pageSize" to pageSize, row = msg)

    override fun deleteByRoomId(roomId: String?) = db.exec("DELETE FROM ChatMsg WHERE roomId = :roomId", "roomId" to roomId)

    override fun getUnreadMsgNum(roomId: String?): Int =
        db.count("SELECT COUNT(*) FROM ChatMsg WHERE roomId = :roomId AND isRead = 0", "roomId" to roomId)

    /**
     * Only rows still at isRead 0 change, so calling this again on a row already set leaves it as
     * it is.
     */
    override fun setMsgIsRead(id: Long, isSead: Int) =
        db.exec("UPDATE ChatMsg SET isRead = :isSead WHERE id = :id AND isRead = 0", "id" to id, "isSead" to isSead)

    override fun setMsgWithdraw(msgId: String?, isWithdraw: Int) =
        db.exec("UPDATE ChatMsg SET isWithdraw = :isWithdraw WHERE msgId = :msgId", "msgId" to msgId, "isWithdraw" to isWithdraw)

    /**
     * The caller supplies the cutoff and it is strict, so a message whose ptime equals time is
     * left out.
     */
    override fun find24HMsgListByRoomId(roomId: String?, ownerUserId: String, time: Long): List<ChatMsg> =
        db.rows("SELECT * FROM ChatMsg WHERE roomId = :roomId AND ptime > :time AND myId = :ownerUserId",
            "roomId" to roomId, "ownerUserId" to ownerUserId, "time" to time, row = msg)

    /**
     * Rows of the group table are read with GroupChatMsgDao_Impl's mapper, not with msg.
     */
    override fun findMySelf24HGroupMsgList(ownerUserId: String, time: Long): List<GroupChatMsg> =
        db.rows("SELECT * FROM T_GROUP_CHAT_MSG WHERE ptime > :time AND myId = :ownerUserId",
            "ownerUserId" to ownerUserId, "time" to time, row = GroupChatMsgDao_Impl.groupMsg)

    override fun findMySelf24HMsgList(ownerUserId: String, time: Long): List<ChatMsg> =
        db.rows("SELECT * FROM ChatMsg WHERE ptime > :time AND myId = :ownerUserId", "ownerUserId" to ownerUserId, "time" to time, row = msg)

    /**
     * Returns every row whose sendState is 2. Writing any other value through setMsgSendState
     * takes a message out of this list.
     */
    override fun getAllSendingMsg(): List<ChatMsg> = db.rows("SELECT * FROM ChatMsg WHERE sendState = 2", row = msg)

    override fun setMsgSendState(msgId: String?, sendState: Int) =
        db.exec("UPDATE ChatMsg SET sendState = :sendState WHERE msgId = :msgId", "msgId" to msgId, "sendState" to sendState)

    /**
     * Several properties go to columns with other names, such as readDelete to is_read_delete and
     * sendFail to fail_reason.
     */
    private fun columns(item: ChatMsg) = with(item) {
        values(id, "msgId" to msgId, "myId" to myId, "roomId" to roomId, "is_read_delete" to readDelete, "content_type" to contentType,
            "content" to content, "create_user" to createUser, "target_user" to targetUser, "ptime" to ptime, "isWithdraw" to withdraw,
            "logic_delete" to logicDelete, "isRead" to read, "sendState" to sendState, "ext" to ext, "fail_reason" to sendFail)
    }

    /**
     * Arguments are passed by position, so their order must follow the ChatMsg constructor. Two
     * swapped values of the same type would still compile.
     */
    private val msg: Cursor.() -> ChatMsg = {
        ChatMsg(id(), str("msgId"), str("myId"), str("roomId"), int("is_read_delete"), int("content_type"), str("content"),
            str("create_user"), str("target_user"), long("ptime"), int("isWithdraw"), int("logic_delete"), int("isRead"),
            int("sendState"), str("ext"), str("fail_reason"))
    }

    companion object {
        /**
         * Returns an empty list, so this DAO declares no type converters.
         */
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
