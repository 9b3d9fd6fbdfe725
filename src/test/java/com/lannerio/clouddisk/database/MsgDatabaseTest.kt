/*
 * Runs the message Room database in memory under Robolectric. Each test gets a fresh instance that
 * is closed afterwards, so no case sees another's rows. One case fills the private chat log,
 * checks the events its summary query builds, and checks that clearing the log empties it. The
 * other case stores and updates chat records, marks, deletes and lists chat messages, and pages
 * group messages.
 */
package com.lannerio.clouddisk.database

import androidx.room.Room
import com.lannerio.clouddisk.database.entity.ChatMsg
import com.lannerio.clouddisk.database.entity.ChatRecord
import com.lannerio.clouddisk.database.entity.GroupChatMsg
import com.lannerio.clouddisk.database.entity.PrivateChatLog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MsgDatabaseTest {

    /**
     * allowMainThreadQueries lets the DAO calls run straight on the test thread; without it Room
     * refuses queries on the main thread.
     */
    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), MsgDatabase::class.java)
        .allowMainThreadQueries().build()

    @After
    fun close() = db.close()

    @Test
    fun chatLogsSummariseIntoTheUploadedEventsAndAreCleared() {
        val logs = db.privateChatLogDao()
        // Two views rows at 70 000 and 10 000 and one send row at 5 000 give two distinct names,
        // so the summary must group by name.
        listOf(70_000L to PrivateChatLog.VMSG_VIEWS, 10_000L to PrivateChatLog.VMSG_VIEWS, 5_000L to PrivateChatLog.VMSG_SEND_MSGS)
            .forEach { (time, name) -> logs.insert(PrivateChatLog(type = "count", name = name, createTime = time)) }
        val events = logs.getShowTime()
        assertEquals(listOf("vmsg:views", "vmsg:sendmsgs"), events.map { it["name"] })
        // The views event counts its two rows. Its stime and etime are 10 and 70, from the
        // createTime values 10 000 and 70 000, so the summary reports the earliest and latest
        // times divided by 1000.
        assertEquals(mapOf<String, Any>("value" to 2, "stime" to 10L, "etime" to 70L), events[0]["properties"])
        logs.deleteAll()
        assertTrue(logs.getShowTime().isEmpty())
    }

    @Test
    fun chatRecordsAndMessagesAreStoredUpdatedAndPaged() {
        val records = db.chatRecordDao()
        records.insertOrUpdate(ChatRecord(roomId = "r1", myId = "me", name = "a", lastMsg = "hi", ptime = 1))
        // The second write for roomId r1 updates the same row: name, lastMsg and ptime change,
        // while the myId "me" from the first write still matches below.
        records.insertOrUpdate(ChatRecord(roomId = "r1", name = "b", lastMsg = "later", ptime = 2))
        // A plain insert for a roomId that is already stored is ignored, and Room reports that
        // ignored insert as -1.
        assertEquals(-1L, records.insert(ChatRecord(roomId = "r1", ptime = 9)))
        val record = records.getAllList("me")!!.single()
        records.updateLastMsgById(record.id, "x", 3)
        // The name "b" comes from the second upsert; "x" and 3 come from updateLastMsgById.
        assertEquals(listOf("b", "x", 3L), records.getByRoomId("r1")!!.let { listOf(it.name, it.lastMsg, it.ptime) })

        val msgs = db.chatMsgDao()
        (1..3).forEach { msgs.insert(ChatMsg(msgId = "m$it", roomId = "r1", contentType = 1, ptime = it.toLong())) }
        msgs.setMsgIsRead(msgs.getByMsgId("m3")!!.id!!)
        msgs.delete(msgs.getByMsgId("m1")!!)
        // With m1 deleted, the list comes back newest ptime first: m3, which was marked read (1),
        // then m2 (0).
        assertEquals(listOf("m3" to 1, "m2" to 0), msgs.getAllList("r1")!!.map { it.msgId to it.read })
        // Only m2 is unread.
        assertEquals(1, msgs.getUnreadMsgNum("r1"))

        val group = db.groupChatMsgDao()
        val ids = (1..3).map { group.insert(GroupChatMsg(msgId = "g$it", roomId = "g", ptime = it.toLong())) }
        // With 0 as the second argument, the two newest by ptime come back.
        assertEquals(listOf("g3", "g2"), group.getList("g", 0, 2).map { it.msgId })
        // With g2's row id as the second argument, only g1 comes back, the row below it, even
        // though the limit is 10.
        assertEquals(listOf("g1"), group.getList("g", ids[1].toInt(), 10).map { it.msgId })
    }
}
