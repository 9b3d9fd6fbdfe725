/*
 * Manages ChatRecord rows, one per roomId as the lookups assume. Two merge helpers read the stored
 * record for a room and copy over only the non-empty fields of the incoming one. insertOrUpdate
 * inserts when the room has no record, while updateOnly does nothing in that case.
 */
package com.lannerio.clouddisk.database.dao

import android.text.TextUtils
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.lannerio.clouddisk.database.entity.ChatRecord


@Dao
interface ChatRecordDao {
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(item: ChatRecord): Long

    @Update
    fun update(item: ChatRecord)

    @Delete
    fun delete(item: ChatRecord)

    @Query("SELECT * FROM ChatRecord where roomId = :roomId")
    fun getByRoomId(roomId: String?): ChatRecord?

    @Query("DELETE FROM ChatRecord where id = :id")
    fun deleteById(id: Long)

    @Query("DELETE FROM ChatRecord WHERE roomId = :roomId")
    fun deleteByRoomId(roomId: String?)

    /**
     * ptime defaults to the device wall clock at call time.
     */
    @Query("UPDATE ChatRecord SET lastMsg = :lastMsg, ptime = :ptime WHERE id = :id")
    fun updateLastMsgById(id: Long?, lastMsg: String?, ptime: Long = System.currentTimeMillis())

    @Query("UPDATE ChatRecord SET name = :name WHERE id = :id")
    fun updateNameById(id: Long?, name: String?)

    /**
     * Lists only records of type 1, across all owners and in no set order.
     */
    @Query("SELECT * FROM ChatRecord where type = 1")
    fun getAllList(): List<ChatRecord>?

    @Query("SELECT * FROM ChatRecord WHERE myId = :myId ORDER BY ptime DESC")
    fun getAllList(myId: String?): List<ChatRecord>?

    /**
     * 安全插入或者更新数据 不会修改掉 不为空字段， 仅修改本次有的字段
     */
    fun insertOrUpdate(item: ChatRecord) {
        val currentRecord = getByRoomId(item.roomId)
        if (currentRecord == null) {
            insert(item)
        } else {
            // 只有当 本次更新的消息比当前设置过的消息更晚的时候 才直接用本次的消息
            if (item.ptime > currentRecord.ptime && !TextUtils.isEmpty(item.lastMsg)) {
                currentRecord.lastMsg = item.lastMsg
            }
            if (!TextUtils.isEmpty(item.myId))
                currentRecord.myId = item.myId
            if (!TextUtils.isEmpty(item.targetUser))
                currentRecord.targetUser = item.targetUser

            if (!TextUtils.isEmpty(item.name))
                currentRecord.name = item.name

            if (!TextUtils.isEmpty(item.img))
                currentRecord.img = item.img

            if (item.ptime > 0)
                currentRecord.ptime = item.ptime

            // type is copied unconditionally, unlike the guarded fields above.
            currentRecord.type = item.type
            update(currentRecord)
        }
    }

    /**
     * 仅在记录已存在时更新数据 不会修改掉 不为空字段， 仅修改本次有的字段
     */
    fun updateOnly(item: ChatRecord) {
        val currentRecord = getByRoomId(item.roomId)
        if (currentRecord != null) {
            // Unlike insertOrUpdate, lastMsg is taken whenever it is non-empty regardless of
            // ptime, and myId and type are never changed here.
            if (!TextUtils.isEmpty(item.lastMsg)) {
                currentRecord.lastMsg = item.lastMsg
            }

            if (!TextUtils.isEmpty(item.targetUser))
                currentRecord.targetUser = item.targetUser

            if (!TextUtils.isEmpty(item.name))
                currentRecord.name = item.name

            if (!TextUtils.isEmpty(item.img))
                currentRecord.img = item.img

            if (item.ptime > 0)
                currentRecord.ptime = item.ptime

            update(currentRecord)
        }
    }

}
