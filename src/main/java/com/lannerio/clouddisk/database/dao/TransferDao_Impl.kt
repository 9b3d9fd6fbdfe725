/*
 * Hand-written TransferDao over t_transfer_record. Every query filters on transferType plus either
 * userId or id, reads map each row to a TransferRecord, and write runs deletes inside a
 * transaction. insert stores all eleven columns and returns the new row id, and CREATE holds the
 * table's schema.
 */
package com.lannerio.clouddisk.database.dao

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import androidx.room.RoomDatabase
import androidx.sqlite.db.SimpleSQLiteQuery
import com.lannerio.clouddisk.database.entity.TransferRecord

/** TransferDao over the t_transfer_record table (see AppDatabase_Impl). */
class TransferDao_Impl(private val db: RoomDatabase) : TransferDao {

    /**
     * Removes one user's records of one transfer type and leaves other users' rows and other types
     * untouched.
     */
    override fun deleteByTransferType(transferType: Int, userId: String) =
        write("delete FROM t_transfer_record WHERE transferType = ? and userId = ?", transferType, userId)

    override fun getAllList(userId: String, transferType: Int): List<TransferRecord> {
        db.query(SimpleSQLiteQuery("SELECT * FROM t_transfer_record WHERE transferType = ? and userId = ?",
            arrayOf(transferType, userId))).use { c ->
            val out = ArrayList<TransferRecord>()
            while (c.moveToNext()) {
                // A local reader that returns null for SQL NULL, used for the nullable TEXT and
                // INTEGER columns.
                fun s(name: String): String? = c.getColumnIndexOrThrow(name).let { if (c.isNull(it)) null else c.getString(it) }
                out.add(TransferRecord(c.getInt(c.getColumnIndexOrThrow("id")), s("fileName"), s("fileCid"), s("userId"),
                    s("localPath"), c.getLong(c.getColumnIndexOrThrow("fileSize")), c.getInt(c.getColumnIndexOrThrow("fileType")),
                    s("ptime")?.toLong(), c.getInt(c.getColumnIndexOrThrow("transferType")), s("parentFolderId"), s("parentFolderName")))
            }
            return out
        }
    }

    /**
     * A null id matches no row, so nothing is deleted.
     */
    override fun deleteByTransferTypeAndId(id: Int?, transferType: Int) =
        write("delete FROM t_transfer_record WHERE id = ? and transferType = ?", id, transferType)

    override fun insert(item: TransferRecord): Long {
        val values = ContentValues().apply {
            // A null id is stored as NULL, and SQLite generates the key.
            put("id", item.id)
            put("fileName", item.fileName)
            put("fileCid", item.fileCid)
            put("userId", item.userId)
            put("localPath", item.localPath)
            put("fileSize", item.fileSize)
            put("fileType", item.fileType)
            put("ptime", item.ptime)
            put("transferType", item.transferType)
            put("parentFolderId", item.parentFolderId)
            put("parentFolderName", item.parentFolderName)
        }
        var id = -1L
        // The row id leaves the transaction lambda through id, and under CONFLICT_ABORT a
        // constraint failure throws.
        db.runInTransaction { id = db.openHelper.writableDatabase.insert("t_transfer_record", SQLiteDatabase.CONFLICT_ABORT, values) }
        return id
    }

    private fun write(sql: String, vararg args: Any?) {
        db.runInTransaction { db.openHelper.writableDatabase.execSQL(sql, args) }
    }

    companion object {
        /**
         * Only fileSize, fileType and transferType are NOT NULL; the other columns may be NULL,
         * and getAllList reads those back as null.
         */
        const val CREATE = "CREATE TABLE IF NOT EXISTS `t_transfer_record` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "`fileName` TEXT, `fileCid` TEXT, `userId` TEXT, `localPath` TEXT, `fileSize` INTEGER NOT NULL, " +
            "`fileType` INTEGER NOT NULL, `ptime` INTEGER, `transferType` INTEGER NOT NULL, `parentFolderId` TEXT, " +
            "`parentFolderName` TEXT)"
    }
}
