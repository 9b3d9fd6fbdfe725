/*
 * Implements UploadDao by hand over Room's RoomDatabase: writes go through ContentValues or
 * execSQL inside runInTransaction, reads through SimpleSQLiteQuery with positional ? arguments,
 * and read maps each row by column name. The LiveData queries hang off Room's invalidation tracker
 * for upload_record, so they re-run whenever that table changes. CREATE is the layout that values
 * and read must match column for column.
 */
package com.lannerio.uploadmanager

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import androidx.lifecycle.LiveData
import androidx.room.RoomDatabase
import androidx.sqlite.db.SimpleSQLiteQuery
import com.lannerio.clouddisk.database.entity.UploadRecord
import com.lannerio.clouddisk.entity.UploadExtra
import com.lannerio.fileloadmanager.upload.Converters

/**
 * UploadDao over the upload_record table (see AppDatabase_Impl): each query of the interface, rows read back
 * by column name. Every write stamps updatedAt, which the lists sort on.
 */
class UploadDao_Impl(private val db: RoomDatabase) : UploadDao {
    /**
     * Turns uploadExtraEntity into the BLOB column and back; values and read must use the same
     * Converters.
     */
    private val converters = Converters()

    /**
     * Returns the row id of the one record inserted.
     */
    override fun insert(item: UploadRecord): Long = insertOrReplace(item).first()

    /**
     * All records are written in one transaction. CONFLICT_REPLACE makes a record whose id already
     * exists overwrite that row, and a null id lets AUTOINCREMENT assign a new one; ids come back
     * in argument order.
     */
    override fun insertOrReplace(vararg item: UploadRecord): List<Long> {
        val ids = ArrayList<Long>()
        db.runInTransaction {
            for (record in item) {
                ids.add(db.openHelper.writableDatabase.insert(TABLE, SQLiteDatabase.CONFLICT_REPLACE, values(record)))
            }
        }
        return ids
    }

    /**
     * A null id binds NULL, and id = NULL matches no row, so nothing is deleted.
     */
    override fun deleteById(id: Long?) = write("DELETE FROM upload_record WHERE id = ?", id)

    /**
     * first() throws NoSuchElementException when no row has this id.
     */
    override fun queryById(id: Long): UploadRecord = list("SELECT * FROM upload_record WHERE id = ?", id).first()

    override fun queryByFileHash(fileHash: String) = list("SELECT * FROM upload_record WHERE file_hash = ?", fileHash)

    /**
     * Rows with distributionState 2 are left out; the highest id comes first.
     */
    override fun queryBackupingFilesByFilePathAndAddCloud(filePath: String, userId: String) = list(
        "SELECT * FROM upload_record WHERE local_file_path = ? AND userId = ? AND distributionState != 2 ORDER BY id DESC", filePath, userId)

    /**
     * Newest row by id for this path and user in any state, or null when there is none.
     */
    override fun queryBackupingFile(filePath: String, userId: String): UploadRecord? = list(
        "SELECT * FROM upload_record WHERE local_file_path = ? AND userId = ? ORDER BY id DESC LIMIT 1", filePath, userId).firstOrNull()

    override fun queryBackupFilesByFilePathAndAddCloud(filePath: String, userId: String) = list(
        "SELECT * FROM upload_record WHERE local_file_path = ? AND userId = ? ORDER BY id DESC", filePath, userId)

    /**
     * No ORDER BY, so rows come in whatever order SQLite returns them.
     */
    override fun queryUploadingListByUploadType(uploadType: Int) = list(
        "SELECT * FROM upload_record WHERE uploadType = ? AND distributionState = 0 AND uploadState = -1", uploadType)

    /**
     * A record re-saved by insertOrReplace jumps to the top of this list, even when no other field
     * changed.
     */
    override fun queryUploadListByUploadTypeLiveData(uploadType: Int, userId: String) = live(
        "SELECT * FROM upload_record WHERE uploadType = ? AND userId = ? AND uploadState != 5 AND distributionState != 2 ORDER BY updatedAt DESC", uploadType, userId)

    override fun queryUploadingListByUploadTypeLiveData(uploadType: Int) = live(
        "SELECT * FROM upload_record WHERE uploadType = ? AND uploadState != 5 AND distributionState != 2 ORDER BY updatedAt DESC", uploadType)

    override fun queryDistributionListLiveData(type: Int) = live(
        "SELECT * FROM upload_record WHERE uploadType = ? AND distributionState = 3 ORDER BY updatedAt DESC", type)

    override fun queryDistributionList(type: Int) = list(
        "SELECT * FROM upload_record WHERE uploadType = ? AND distributionState = 3 ORDER BY updatedAt DESC", type)

    /**
     * Only the highest id among the matches is returned, or null when none match.
     */
    override fun queryByPathAndAddTime(filePath: String, startUploadTime: Long) = list(
        "SELECT * FROM upload_record WHERE local_file_path = ? AND startUploadTime = ? ORDER BY id DESC", filePath, startUploadTime).firstOrNull()

    override fun queryUploadingListByFilePathAndType(filePath: String?, type: Int) = list(
        "SELECT * FROM upload_record WHERE local_file_path = ? AND uploadType = ? ORDER BY id DESC", filePath, type)

    override fun queryCheckingList(userId: String) = list(
        "SELECT * FROM upload_record WHERE userId = ? AND uploadState = 1 ORDER BY id DESC", userId)

    override fun queryAll(userId: String) = list(
        "SELECT * FROM upload_record WHERE userId = ? AND uploadState != 5 AND distributionState != 2 ORDER BY updatedAt DESC", userId)

    override fun queryBackupingListLiveData(userId: String) = live(
        "SELECT * FROM upload_record WHERE userId = ? AND uploadState != 5 AND distributionState != 2 ORDER BY updatedAt DESC", userId)

    override fun queryBackupingList(userId: String) = list(
        "SELECT * FROM upload_record WHERE userId = ? AND uploadState != 5 AND distributionState != 2 ORDER BY updatedAt DESC", userId)

    /**
     * Unlike the other LiveData lists this one is ordered by id, not updatedAt.
     */
    override fun queryComplete() = live("SELECT * FROM upload_record WHERE uploadState = 5 AND distributionState = 2 ORDER BY id DESC")

    override fun queryUploadingBackupListByFilePath(filePath: String?) = list(
        "Select * FROM upload_record WHERE local_file_path = ? AND uploadType = 1 AND distributionState = 0 AND uploadState != 5", filePath)

    /**
     * Removes every row of this type whose distributionState is not 2, whatever its uploadState.
     */
    override fun deleteAllUploading(uploadType: Int) =
        write("DELETE FROM upload_record WHERE uploadType = ? AND distributionState != 2", uploadType)

    override fun deleteAllDistribution(uploadType: Int) =
        write("DELETE FROM upload_record WHERE distributionState = 2 AND uploadType = ?", uploadType)

    override fun deleteAllCompleteRecord() = write("DELETE FROM upload_record WHERE distributionState = 2 AND uploadState = 5")

    override fun deleteAllPicBack() = write("DELETE FROM upload_record WHERE uploadType = 1 AND distributionState = 2 AND uploadState = 5")

    override fun deleteAllVideoBack() = write("DELETE FROM upload_record WHERE uploadType = 2 AND distributionState = 2 AND uploadState = 5")

    /**
     * Running it inside runInTransaction lets Room refresh its invalidation tracker when the
     * transaction ends, so live queries on upload_record re-run; args are the bind values for the
     * ? marks.
     */
    private fun write(sql: String, vararg args: Any?) {
        db.runInTransaction { db.openHelper.writableDatabase.execSQL(sql, args) }
    }

    private fun list(sql: String, vararg args: Any?): List<UploadRecord> {
        // use closes the cursor even when read throws on a missing column.
        db.query(SimpleSQLiteQuery(sql, args)).use { c ->
            val out = ArrayList<UploadRecord>(c.count)
            while (c.moveToNext()) out.add(read(c))
            return out
        }
    }

    private fun live(sql: String, vararg args: Any?): LiveData<List<UploadRecord>> =
        db.invalidationTracker.createLiveData(arrayOf(TABLE), false) { list(sql, *args) }

    private fun values(r: UploadRecord) = ContentValues().apply {
        // id is written too, so saving a record that has an id replaces its existing row.
        put("id", r.id)
        put("fileName", r.fileName)
        put("userId", r.userId)
        put("local_file_path", r.localFilePath)
        put("file_hash", r.fileHash)
        put("width", r.width)
        put("height", r.height)
        put("suffix", r.suffix)
        put("fileSize", r.fileSize)
        put("duration", r.duration)
        put("fileType", r.fileType)
        put("parentFolderId", r.parentFolderId)
        put("parentFolderName", r.parentFolderName)
        put("fileCid", r.fileCid)
        put("thumbnailCid", r.thumbnailCid)
        put("coverCid", r.coverCid)
        put("uploadState", r.uploadState)
        put("errorMsg", r.errorMsg)
        put("uploadType", r.uploadType)
        put("progress", r.progress)
        put("speed", r.speed)
        put("startUploadTime", r.startUploadTime)
        put("endUploadTime", r.endUploadTime)
        put("startDistributeTime", r.startDistributeTime)
        put("endDistributeTime", r.endDistributeTime)
        put("fileCreatedAt", r.fileCreatedAt)
        put("uploadExtraEntity", converters.toByteArray(r.uploadExtraEntity))
        put("uploadUrl", r.uploadUrl)
        put("url", r.url)
        put("cloudPath", r.cloudPath)
        put("addCloud", r.addCloud)
        put("distributionState", r.distributionState)
        // The write time is used instead of any value on the record.
        put("updatedAt", System.currentTimeMillis())
    }

    private fun read(c: Cursor): UploadRecord {
        // Columns are found by name, so SELECT * column order doesn't matter;
        // getColumnIndexOrThrow throws IllegalArgumentException for a missing one.
        fun i(name: String) = c.getColumnIndexOrThrow(name)
        fun s(name: String): String? = if (c.isNull(i(name))) null else c.getString(i(name))
        return UploadRecord(
            if (c.isNull(i("id"))) null else c.getLong(i("id")),
            s("fileName"), s("userId"), s("local_file_path"), s("file_hash"), s("width"), s("height"), s("suffix"),
            c.getLong(i("fileSize")), c.getLong(i("duration")), c.getInt(i("fileType")),
            s("parentFolderId"), s("parentFolderName"), s("fileCid"), s("thumbnailCid"), s("coverCid"),
            c.getInt(i("uploadState")), s("errorMsg"), c.getInt(i("uploadType")), c.getInt(i("progress")),
            c.getDouble(i("speed")), c.getLong(i("startUploadTime")), c.getLong(i("endUploadTime")),
            c.getLong(i("startDistributeTime")), c.getLong(i("endDistributeTime")), c.getLong(i("fileCreatedAt")),
            converters.toSerializable(c.getBlob(i("uploadExtraEntity"))) as UploadExtra?,
            s("uploadUrl") ?: "", s("url") ?: "", s("cloudPath") ?: "", c.getInt(i("addCloud")) != 0,
            c.getInt(i("distributionState"))
        )
    }

    companion object {
        const val TABLE = "upload_record"
        /**
         * distributionState and updatedAt default to 0, so a row inserted without them still meets
         * NOT NULL.
         */
        const val CREATE = "CREATE TABLE IF NOT EXISTS `upload_record` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "`fileName` TEXT, `userId` TEXT, `local_file_path` TEXT, `file_hash` TEXT, `width` TEXT, `height` TEXT, " +
            "`suffix` TEXT, `fileSize` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `fileType` INTEGER NOT NULL, " +
            "`parentFolderId` TEXT, `parentFolderName` TEXT, `fileCid` TEXT, `thumbnailCid` TEXT, `coverCid` TEXT, " +
            "`uploadState` INTEGER NOT NULL, `errorMsg` TEXT, `uploadType` INTEGER NOT NULL, `progress` INTEGER NOT NULL, " +
            "`speed` REAL NOT NULL, `startUploadTime` INTEGER NOT NULL, `endUploadTime` INTEGER NOT NULL, " +
            "`startDistributeTime` INTEGER NOT NULL, `endDistributeTime` INTEGER NOT NULL, `fileCreatedAt` INTEGER NOT NULL, " +
            "`uploadExtraEntity` BLOB, `uploadUrl` TEXT NOT NULL, `url` TEXT NOT NULL, `cloudPath` TEXT NOT NULL, " +
            "`addCloud` INTEGER NOT NULL, `distributionState` INTEGER NOT NULL DEFAULT 0, `updatedAt` INTEGER NOT NULL DEFAULT 0)"
    }
}
