/*
 * PrivateChatLogDao built on the MsgDaoSupport helpers. Reads map each row to a PrivateChatLog,
 * inserts build their ContentValues with values, and deleteAll empties the table inside a
 * transaction.
 */
package com.lannerio.clouddisk.database.dao

import android.database.sqlite.SQLiteDatabase
import androidx.room.RoomDatabase
import com.lannerio.clouddisk.database.entity.PrivateChatLog

/** PrivateChatLogDao over the T_PRIVATE_CHAT_LOG table (see MsgDatabase_Impl). */
class PrivateChatLogDao_Impl(private val db: RoomDatabase) : PrivateChatLogDao {

    /**
     * Returns the rows whose name column equals the argument, newest createTime first.
     */
    override fun getByType(name: String): List<PrivateChatLog> =
        db.rows("SELECT * FROM T_PRIVATE_CHAT_LOG where name = :name order by createTime desc", "name" to name) {
            PrivateChatLog(id(), str("type"), str("name"), long("createTime"))
        }

    override fun insert(item: PrivateChatLog): Long = db.insert("T_PRIVATE_CHAT_LOG", SQLiteDatabase.CONFLICT_ABORT,
        values(item.id, "type" to item.type, "name" to item.name, "createTime" to item.createTime))

    override fun deleteAll() = db.exec("DELETE FROM T_PRIVATE_CHAT_LOG")

    companion object {
        // This DAO needs no type converters.
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
