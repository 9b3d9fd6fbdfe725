/*
 * Keeps the chat Room database of private chat logs, chat records, chat messages and group chat
 * messages as one lazily built instance per process. The instance property and getInstance share a
 * double-checked lock on the companion object. The first access builds the database from
 * BaseApp.context, and every later call returns that object. Room generates the four DAO
 * accessors.
 */
package com.lannerio.clouddisk.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.lannerio.clouddisk.database.dao.ChatMsgDao
import com.lannerio.clouddisk.database.dao.ChatRecordDao
import com.lannerio.clouddisk.database.dao.GroupChatMsgDao
import com.lannerio.clouddisk.database.dao.PrivateChatLogDao
import com.lannerio.clouddisk.database.entity.ChatMsg
import com.lannerio.clouddisk.database.entity.ChatRecord
import com.lannerio.clouddisk.database.entity.GroupChatMsg
import com.lannerio.clouddisk.database.entity.PrivateChatLog
import com.lannerio.framework.core.BaseApp

@Database(
    entities = [PrivateChatLog::class, ChatRecord::class,
        ChatMsg::class, GroupChatMsg::class], // 表定义
    version = 3333, // 版本号
    exportSchema = false, // 是否生成版本变更文件
)
abstract class MsgDatabase : RoomDatabase() {
    companion object {
        /**
         * Volatile makes the instance written inside the lock visible to threads that read it
         * without locking.
         */
        @Volatile
        private var INSTANCE: MsgDatabase? = null

        // The Kotlin callers read the database as MsgDatabase.instance.
        val instance: MsgDatabase @JvmName("instance") get() = getInstance()

        fun getInstance(): MsgDatabase {
            if (INSTANCE == null) {
                synchronized(this) {
                    if (INSTANCE == null)
                        INSTANCE = buildDatabase(BaseApp.context)
                }
            }
            return INSTANCE!!
        }

        private fun buildDatabase(context: Context): MsgDatabase {
            return Room.databaseBuilder(
                context.applicationContext, MsgDatabase::class.java,
                "cloud-disk-msg-database-3333.db"
            ).allowMainThreadQueries()
                .fallbackToDestructiveMigration()
                .build()
        }
    }

    abstract fun privateChatLogDao(): PrivateChatLogDao
    abstract fun chatRecordDao(): ChatRecordDao
    abstract fun chatMsgDao(): ChatMsgDao
    abstract fun groupChatMsgDao(): GroupChatMsgDao

}
