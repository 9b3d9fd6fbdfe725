/*
 * Room data access for the upload_record table: inserts that replace on conflict, lookups by id,
 * hash, local path, upload type and state, and bulk deletes. Several queries default userId to
 * GlobalSetting.userId, which is read on each call. The in-progress lists leave out rows with
 * uploadState 5 or distributionState 2, while queryComplete and deleteAllCompleteRecord select
 * exactly those rows. The LiveData variants emit again whenever the table changes, and the two
 * default methods delegate to deleteAllUploading with upload type 1 or 2.
 */
package com.lannerio.uploadmanager

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.lannerio.clouddisk.database.entity.UploadRecord
import com.lannerio.kernel.config.GlobalSetting

@Dao
interface UploadDao {
    /**
     * Under REPLACE, a row with the same key is removed and the new one is inserted; the returned
     * value is the new row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(item: UploadRecord): Long

    /**
     * Returns one row id per argument, in argument order.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertOrReplace(vararg item: UploadRecord): List<Long>

    /**
     * A null id matches no row, because a comparison with NULL is never true in SQL.
     */
    @Query("DELETE FROM upload_record WHERE id = :id")
    fun deleteById(id: Long?)

    @Query("SELECT * FROM upload_record WHERE id = :id")
    fun queryById(id: Long): UploadRecord

    @Query("SELECT * FROM upload_record WHERE file_hash = :fileHash")
    fun queryByFileHash(fileHash: String): List<UploadRecord>

    /**
     * Newest first by id; rows with distributionState 2 are left out.
     */
    @Query("SELECT * FROM upload_record WHERE local_file_path = :filePath AND userId = :userId AND distributionState != 2 ORDER BY id DESC")
    fun queryBackupingFilesByFilePathAndAddCloud(filePath: String, userId: String = GlobalSetting.userId): List<UploadRecord>

    /**
     * Null when the path has no record for the user (as Room answers a missing row).
     */
    @Query("SELECT * FROM upload_record WHERE local_file_path = :filePath AND userId = :userId ORDER BY id DESC LIMIT 1")
    fun queryBackupingFile(filePath: String, userId: String = GlobalSetting.userId): UploadRecord?

    @Query("SELECT * FROM upload_record WHERE local_file_path = :filePath AND userId = :userId ORDER BY id DESC")
    fun queryBackupFilesByFilePathAndAddCloud(filePath: String, userId: String = GlobalSetting.userId): List<UploadRecord>

    /**
     * Has no user filter, unlike most list queries here; the upload type defaults to 3.
     */
    @Query("SELECT * FROM upload_record WHERE uploadType = :uploadType AND distributionState = 0 AND uploadState = -1")
    fun queryUploadingListByUploadType(uploadType: Int = 3): List<UploadRecord>

    /**
     * Filtered by user; queryUploadingListByUploadTypeLiveData below runs the same filter for all
     * users.
     */
    @Query("SELECT * FROM upload_record WHERE uploadType = :uploadType AND userId = :userId AND uploadState != 5 AND distributionState != 2 ORDER BY updatedAt DESC")
    fun queryUploadListByUploadTypeLiveData(uploadType: Int = 3, userId: String = GlobalSetting.userId): LiveData<List<UploadRecord>>

    @Query("SELECT * FROM upload_record WHERE uploadType = :uploadType AND uploadState != 5 AND distributionState != 2 ORDER BY updatedAt DESC")
    fun queryUploadingListByUploadTypeLiveData(uploadType: Int): LiveData<List<UploadRecord>>

    /**
     * LiveData twin of queryDistributionList, with the same rows (distributionState 3).
     */
    @Query("SELECT * FROM upload_record WHERE uploadType = :type AND distributionState = 3 ORDER BY updatedAt DESC")
    fun queryDistributionListLiveData(type: Int = 3): LiveData<List<UploadRecord>>

    @Query("SELECT * FROM upload_record WHERE uploadType = :type AND distributionState = 3 ORDER BY updatedAt DESC")
    fun queryDistributionList(type: Int = 3): List<UploadRecord>

    /**
     * If several rows match, Room returns the first one, which is the highest id because of the
     * ordering; no match gives null.
     */
    @Query("SELECT * FROM upload_record WHERE local_file_path = :filePath AND startUploadTime = :startUploadTime ORDER BY id DESC")
    fun queryByPathAndAddTime(filePath: String, startUploadTime: Long): UploadRecord?

    @Query("SELECT * FROM upload_record WHERE local_file_path = :filePath AND uploadType = :type ORDER BY id DESC")
    fun queryUploadingListByFilePathAndType(filePath: String?, type: Int): List<UploadRecord>

    /**
     * Returns the current user's rows with uploadState 1, newest id first.
     */
    @Query("SELECT * FROM upload_record WHERE userId = :userId AND uploadState = 1 ORDER BY id DESC")
    fun queryCheckingList(userId: String = GlobalSetting.userId): List<UploadRecord>

    /**
     * Same filter as queryBackupingList, but the userId must be passed in.
     */
    @Query("SELECT * FROM upload_record WHERE userId = :userId AND uploadState != 5 AND distributionState != 2 ORDER BY updatedAt DESC")
    fun queryAll(userId: String): List<UploadRecord>

    @Query("SELECT * FROM upload_record WHERE userId = :userId AND uploadState != 5 AND distributionState != 2 ORDER BY updatedAt DESC")
    fun queryBackupingListLiveData(userId: String = GlobalSetting.userId): LiveData<List<UploadRecord>>

    @Query("SELECT * FROM upload_record WHERE userId = :userId AND uploadState != 5 AND distributionState != 2 ORDER BY updatedAt DESC")
    fun queryBackupingList(userId: String = GlobalSetting.userId): List<UploadRecord>

    /**
     * Spans all users, newest id first.
     */
    @Query("SELECT * FROM upload_record WHERE uploadState = 5 AND distributionState = 2 ORDER BY id DESC")
    fun queryComplete(): LiveData<List<UploadRecord>>

    /**
     * Upload type 1 only, distributionState 0, and any uploadState except 5; no user filter.
     */
    @Query("Select * FROM upload_record WHERE local_file_path = :filePath AND uploadType = 1 AND distributionState = 0 AND uploadState != 5")
    fun queryUploadingBackupListByFilePath(filePath: String?): List<UploadRecord>

    /**
     * Upload types 1 and 2 match the types FileUploadManager gives non-video and video records.
     */
    fun deleteAllBackupingPicture() {
        deleteAllUploading(uploadType = 1)
    }

    fun deleteAllBackupingVideo() {
        deleteAllUploading(uploadType = 2)
    }

    /**
     * Rows with distributionState 2 survive, for every user.
     */
    @Query("DELETE FROM upload_record WHERE uploadType = :uploadType AND distributionState != 2")
    fun deleteAllUploading(uploadType: Int = 3)

    @Query("DELETE FROM upload_record WHERE distributionState = 2 AND uploadType = :uploadType")
    fun deleteAllDistribution(uploadType: Int = 3)

    /**
     * Clears finished rows for every user and every upload type.
     */
    @Query("DELETE FROM upload_record WHERE distributionState = 2 AND uploadState = 5")
    fun deleteAllCompleteRecord()

    @Query("DELETE FROM upload_record WHERE uploadType = 1 AND distributionState = 2 AND uploadState = 5")
    fun deleteAllPicBack()

    @Query("DELETE FROM upload_record WHERE uploadType = 2 AND distributionState = 2 AND uploadState = 5")
    fun deleteAllVideoBack()
}
