/*
 * Holds the app's Room database of upload, transfer, offline-upload and dynamic records as one
 * instance per process, reached through the companion object. The instance property and both
 * getInstance overloads go through the same double-checked lock. The first caller builds the
 * database from BaseApp.context, and every later call returns that same object. Room's generated
 * subclass implements each abstract DAO accessor against this connection.
 */
package com.lannerio.clouddisk.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.lannerio.clouddisk.database.dao.DynamicDao
import com.lannerio.clouddisk.database.dao.OfflineUploadDao
import com.lannerio.clouddisk.database.dao.TransferDao
import com.lannerio.framework.core.BaseApp
import com.lannerio.uploadmanager.UploadDao
import com.lannerio.clouddisk.database.entity.DynamicRecord
import com.lannerio.clouddisk.database.entity.OfflineUploadRecord
import com.lannerio.clouddisk.database.entity.TransferRecord
import com.lannerio.clouddisk.database.entity.UploadRecord
import com.lannerio.fileloadmanager.upload.GalleryUploadDao
import com.lannerio.fileloadmanager.upload.UploadInfo

@Database(
    entities = [UploadRecord::class, TransferRecord::class, UploadInfo::class, OfflineUploadRecord::class, DynamicRecord::class], // 表定义
    version = 3, // 版本号
    exportSchema = false, // 是否生成版本变更文件
)
abstract class AppDatabase : RoomDatabase() {
    companion object {
        /**
         * Volatile, so a thread that skips the lock still sees the fully built instance published
         * by another thread.
         */
        @Volatile
        private var INSTANCE: AppDatabase? = null
        val instance: AppDatabase @JvmName("instance") get() = getInstance()
        private val MIGRATION_2_TO_3 = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
            }
        }

        fun getInstance(): AppDatabase {
            if (INSTANCE == null) {
                synchronized(this) {
                    // Checked again inside the lock because two threads can both pass the outer
                    // check, and only the first to enter may build.
                    if (INSTANCE == null)
                        INSTANCE = buildDatabase(BaseApp.context)
                }
            }
            return INSTANCE!!
        }

        // The post-draft callers pass a context; there is one database, built on the application context.
        fun getInstance(context: Context): AppDatabase = getInstance()

        private fun buildDatabase(context: Context): AppDatabase {
            // Built on the application context so the singleton keeps no activity alive.
            // allowMainThreadQueries lets DAO calls run on the UI thread without Room throwing.
            return Room.databaseBuilder(
                context.applicationContext, AppDatabase::class.java,
                "cloud-disk-database-2022-12-23-003.db"
            ).allowMainThreadQueries()
                .build()
        }
    }

    abstract fun uploadDao(): UploadDao
    abstract fun transferDao(): TransferDao
    abstract fun galleryUploadDao(): GalleryUploadDao
    abstract fun offlineUploadDao(): OfflineUploadDao
    abstract fun dynamicDao(): DynamicDao


}
