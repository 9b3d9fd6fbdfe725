/*
 * Data access for chat-list entries through the same RoomDatabase helpers as the message DAOs.
 * columns writes the eleven columns and record reads the same eleven back, so the two must change
 * together. Inserts use CONFLICT_IGNORE, so inserting an existing key again keeps the stored row.
 */
package com.lannerio.clouddisk.database.dao

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import androidx.room.RoomDatabase
import com.lannerio.clouddisk.database.entity.ChatRecord

/** ChatRecordDao over the ChatRecord table (see MsgDatabase_Impl). */
class ChatRecordDao_Impl(private val db: RoomDatabase) : ChatRecordDao {

    override fun insert(item: ChatRecord): Long = db.insert("ChatRecord", SQLiteDatabase.CONFLICT_IGNORE, columns(item))

    override fun update(item: ChatRecord) = db.update("ChatRecord", item.id, columns(item))

    override fun delete(item: ChatRecord) = db.delete("ChatRecord", item.id)

    /**
     * Returns the first row for the room or null; a null roomId matches nothing.
     */
    override fun getByRoomId(roomId: String?): ChatRecord? =
        db.rows("SELECT * FROM ChatRecord where roomId = :roomId", "roomId" to roomId, row = record).firstOrNull()

    override fun deleteById(id: Long) = db.exec("DELETE FROM ChatRecord where id = :id", "id" to id)

    override fun deleteByRoomId(roomId: String?) = db.exec("DELETE FROM ChatRecord WHERE roomId = :roomId", "roomId" to roomId)

    /**
     * A null id matches no row, so nothing changes; lastMsg and ptime change together in one
     * statement.
     */
    override fun updateLastMsgById(id: Long?, lastMsg: String?, ptime: Long) =
        db.exec("UPDATE ChatRecord SET lastMsg = :lastMsg, ptime = :ptime WHERE id = :id", "id" to id, "lastMsg" to lastMsg, "ptime" to ptime)

    override fun updateNameById(id: Long?, name: String?) =
        db.exec("UPDATE ChatRecord SET name = :name WHERE id = :id", "id" to id, "name" to name)

    /**
     * Only rows whose type is 1, with no owner filter and no ordering.
     */
    override fun getAllList(): List<ChatRecord> = db.rows("SELECT * FROM ChatRecord where type = 1", row = record)

    /**
     * One owner's records of every type, newest ptime first.
     */
    override fun getAllList(myId: String?): List<ChatRecord> =
        db.rows("SELECT * FROM ChatRecord WHERE myId = :myId ORDER BY ptime DESC", "myId" to myId, row = record)

    private fun columns(item: ChatRecord) = with(item) {
        values(id, "roomId" to roomId, "type" to type, "myId" to myId, "img" to img, "name" to name, "target_user" to targetUser,
            "lastMsg" to lastMsg, "ext" to ext, "logic_delete" to logicDelete, "ptime" to ptime)
    }

    private val record: Cursor.() -> ChatRecord = {
        ChatRecord(id(), str("roomId"), int("type"), str("myId"), str("img"), str("name"), str("target_user"),
            str("lastMsg"), str("ext"), int("logic_delete"), long("ptime"))
    }

    companion object {
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
