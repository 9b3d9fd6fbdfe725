/*
 * Room interface for the offline upload queue. Records are added, listed by status or path,
 * counted per browseId, given a new status by path or id, and removed one at a time or per
 * browseId. OfflineUploadDao_Impl runs the same SQL by hand.
 */
package com.lannerio.clouddisk.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import com.lannerio.clouddisk.database.entity.OfflineUploadRecord

/** The queue of OfflineUploadManager (table t_offline_upload). */
@Dao
interface OfflineUploadDao {
    @Insert
    fun insert(item: OfflineUploadRecord): Long

    /**
     * Status 0 and status 2 both mean the record still has to be uploaded, so a failed record is
     * picked up again.
     */
    @Query("SELECT * FROM t_offline_upload WHERE status = 0 OR status = 2")
    fun getToUploadList(): List<OfflineUploadRecord>

    @Query("SELECT * FROM t_offline_upload")
    fun getAllList(): List<OfflineUploadRecord>

    @Delete
    fun delete(item: OfflineUploadRecord)

    @Query("UPDATE t_offline_upload SET status = :status WHERE filePath = :filePath")
    fun updateStatusByUrl(filePath: String, status: Int)

    @Query("UPDATE t_offline_upload SET status = :status WHERE id = :id")
    fun updateStatusById(id: Long, status: Int)

    @Query("SELECT * FROM t_offline_upload WHERE filePath = :filePath")
    fun getByPath(filePath: String): List<OfflineUploadRecord>

    @Query("SELECT COUNT(*) FROM t_offline_upload WHERE browseId = :browseId")
    fun getCountByBrowseId(browseId: String): Int

    /**
     * Status 3 means uploaded, so comparing this with getCountByBrowseId shows a post's progress.
     */
    @Query("SELECT COUNT(*) FROM t_offline_upload WHERE browseId = :browseId AND status = 3")
    fun getUploadedCountByBrowseId(browseId: String): Int

    @Query("DELETE FROM t_offline_upload WHERE browseId = :browseId")
    fun deleteByBrowseId(browseId: Long)
}
