/*
 * Hand-written OfflineUploadDao. Inserts go through ContentValues, reads go through list and count
 * over SimpleSQLiteQuery, and every UPDATE or DELETE goes through write, which runs the statement
 * inside a transaction. Each SQL text repeats the interface's @Query, with ? placed in the order
 * its parameters appear. CREATE holds the table's schema.
 */
package com.lannerio.clouddisk.database.dao

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import androidx.room.RoomDatabase
import androidx.sqlite.db.SimpleSQLiteQuery
import com.lannerio.clouddisk.database.entity.OfflineUploadRecord

/** OfflineUploadDao over the t_offline_upload table (see AppDatabase_Impl). */
class OfflineUploadDao_Impl(private val db: RoomDatabase) : OfflineUploadDao {

    override fun insert(item: OfflineUploadRecord): Long {
        val values = ContentValues().apply {
            // A null id is stored as NULL, which makes SQLite generate the key.
            put("id", item.id)
            put("filePath", item.filePath)
            put("status", item.status)
            put("browseId", item.browseId)
            put("shouldDeleteFile", item.shouldDeleteFile)
        }
        var id = -1L
        // The row id leaves the transaction lambda through id, and under CONFLICT_ABORT a
        // constraint failure throws.
        db.runInTransaction { id = db.openHelper.writableDatabase.insert(TABLE, SQLiteDatabase.CONFLICT_ABORT, values) }
        return id
    }

    override fun getToUploadList() = list("SELECT * FROM t_offline_upload WHERE status = 0 OR status = 2")

    override fun getAllList() = list("SELECT * FROM t_offline_upload")

    /**
     * A record whose id is null matches no row, so nothing is deleted.
     */
    override fun delete(item: OfflineUploadRecord) = write("DELETE FROM t_offline_upload WHERE id = ?", item.id)

    override fun updateStatusByUrl(filePath: String, status: Int) =
        write("UPDATE t_offline_upload SET status = ? WHERE filePath = ?", status, filePath)

    override fun updateStatusById(id: Long, status: Int) =
        write("UPDATE t_offline_upload SET status = ? WHERE id = ?", status, id)

    override fun getByPath(filePath: String) = list("SELECT * FROM t_offline_upload WHERE filePath = ?", filePath)

    /**
     * browseId is an INTEGER column, and SQLite compares a numeric string argument as a number, so
     * "12" counts the rows with browseId 12.
     */
    override fun getCountByBrowseId(browseId: String) =
        count("SELECT COUNT(*) FROM t_offline_upload WHERE browseId = ?", browseId)

    override fun getUploadedCountByBrowseId(browseId: String) =
        count("SELECT COUNT(*) FROM t_offline_upload WHERE browseId = ? AND status = 3", browseId)

    override fun deleteByBrowseId(browseId: Long) = write("DELETE FROM t_offline_upload WHERE browseId = ?", browseId)

    private fun list(sql: String, vararg args: Any?): List<OfflineUploadRecord> {
        db.query(SimpleSQLiteQuery(sql, args)).use { c ->
            val out = ArrayList<OfflineUploadRecord>()
            while (c.moveToNext()) {
                // The arguments follow OfflineUploadRecord's constructor order: filePath, id,
                // status, browseId, shouldDeleteFile.
                out.add(OfflineUploadRecord(c.getString(c.getColumnIndexOrThrow("filePath")),
                    c.getLong(c.getColumnIndexOrThrow("id")), c.getInt(c.getColumnIndexOrThrow("status")),
                    c.getLong(c.getColumnIndexOrThrow("browseId")), c.getInt(c.getColumnIndexOrThrow("shouldDeleteFile"))))
            }
            return out
        }
    }

    private fun count(sql: String, vararg args: Any?): Int =
        db.query(SimpleSQLiteQuery(sql, args)).use { c -> if (c.moveToFirst()) c.getInt(0) else 0 }

    private fun write(sql: String, vararg args: Any?) {
        db.runInTransaction { db.openHelper.writableDatabase.execSQL(sql, args) }
    }

    companion object {
        const val TABLE = "t_offline_upload"
        /**
         * AUTOINCREMENT keeps the keys of deleted rows from being reused, and the other columns
         * are NOT NULL to match the record's non-null fields.
         */
        const val CREATE = "CREATE TABLE IF NOT EXISTS `t_offline_upload` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "`filePath` TEXT NOT NULL, `status` INTEGER NOT NULL, `browseId` INTEGER NOT NULL, " +
            "`shouldDeleteFile` INTEGER NOT NULL)"
    }
}
