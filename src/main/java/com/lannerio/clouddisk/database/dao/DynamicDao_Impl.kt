/*
 * Data access for dynamic_record rows, run on Room's open helper with positional ? arguments.
 * Every write runs inside runInTransaction. Reads go through list, which maps each row to a
 * DynamicRecord by column name. AppDatabase_Impl runs the CREATE string here to make the table,
 * and insert uses TABLE, so these must agree with the literal SQL strings.
 */
package com.lannerio.clouddisk.database.dao

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import androidx.room.RoomDatabase
import androidx.sqlite.db.SimpleSQLiteQuery
import com.lannerio.clouddisk.database.entity.DynamicRecord

/** DynamicDao over the dynamic_record table (see AppDatabase_Impl). */
class DynamicDao_Impl(private val db: RoomDatabase) : DynamicDao {

    override fun insert(item: DynamicRecord): Long {
        val values = ContentValues().apply {
            put("id", item.id)
            put("accesstory", item.accesstory)
            put("width", item.width)
            put("height", item.height)
            put("duration", item.duration)
            put("accesstoryType", item.accesstoryType)
            put("text", item.text)
            put("thumbnail", item.thumbnail)
            put("title", item.title)
            put("fileName", item.fileName)
            put("userId", item.userId)
            put("fileSize", item.fileSize)
            put("status", item.status)
        }
        // insert's result, the new rowid or -1 on error, comes out through this variable because
        // the Runnable returns nothing.
        var id = -1L
        // Under CONFLICT_REPLACE, a record whose id already exists replaces that row instead of
        // failing.
        db.runInTransaction { id = db.openHelper.writableDatabase.insert(TABLE, SQLiteDatabase.CONFLICT_REPLACE, values) }
        return id
    }

    override fun deleteById(id: Long) = write("DELETE FROM dynamic_record WHERE id = ?", id)

    override fun delete(item: DynamicRecord) = write("DELETE FROM dynamic_record WHERE id = ?", item.id)

    /**
     * A null id matches no row.
     */
    override fun updateStatusById(id: Long?, status: Int) =
        write("UPDATE dynamic_record SET status = ? WHERE id = ?", status, id)

    override fun getById(id: Long): DynamicRecord? = list("SELECT * FROM dynamic_record WHERE id = ?", id).firstOrNull()

    override fun getAllList(): MutableList<DynamicRecord>? = list("SELECT * FROM dynamic_record WHERE status = 0")

    override fun getCanPublishList(): MutableList<DynamicRecord>? =
        list("SELECT * FROM dynamic_record WHERE status = 0 OR status = 1")

    private fun list(sql: String, vararg args: Any?): MutableList<DynamicRecord> {
        // use closes the cursor even when getColumnIndexOrThrow throws IllegalArgumentException
        // for a missing column.
        db.query(SimpleSQLiteQuery(sql, args)).use { c ->
            val out = ArrayList<DynamicRecord>()
            while (c.moveToNext()) {
                out.add(DynamicRecord(c.getLong(c.getColumnIndexOrThrow("id")), c.str("accesstory"), c.str("width"),
                    c.str("height"), c.getLong(c.getColumnIndexOrThrow("duration")),
                    c.getInt(c.getColumnIndexOrThrow("accesstoryType")), c.str("text"), c.str("thumbnail"),
                    c.str("title"), c.str("fileName"), c.str("userId"), c.getInt(c.getColumnIndexOrThrow("fileSize")),
                    c.getInt(c.getColumnIndexOrThrow("status"))))
            }
            return out
        }
    }

    /**
     * Checks isNull first so that a NULL column comes back as null whatever getString would give.
     */
    private fun Cursor.str(name: String): String? = getColumnIndexOrThrow(name).let { if (isNull(it)) null else getString(it) }

    private fun write(sql: String, vararg args: Any?) {
        db.runInTransaction { db.openHelper.writableDatabase.execSQL(sql, args) }
    }

    companion object {
        const val TABLE = "dynamic_record"
        /**
         * AUTOINCREMENT stops SQLite from reusing the id of a deleted row for a later insert.
         */
        const val CREATE = "CREATE TABLE IF NOT EXISTS `dynamic_record` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "`accesstory` TEXT, `width` TEXT, `height` TEXT, `duration` INTEGER NOT NULL, " +
            "`accesstoryType` INTEGER NOT NULL, `text` TEXT, `thumbnail` TEXT, `title` TEXT, `fileName` TEXT, " +
            "`userId` TEXT, `fileSize` INTEGER NOT NULL, `status` INTEGER NOT NULL)"
    }
}
