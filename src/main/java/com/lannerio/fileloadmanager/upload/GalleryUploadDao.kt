/*
 * Room data-access interface over the uploadInfo table of UploadInfo rows, which it looks up by
 * id, local path, file name, hash, user, status and upload type. The numbers in the SQL are the
 * UploadInfo status and UploadType constants, so most queries either keep or drop photo and video
 * backup rows (types 1 and 2). A row is created by insert or insertOrReplace, the update queries
 * then change its status, progress, speed, content ids and cloud flag, and the delete queries
 * clear rows by type, status or cloud flag. Non-suspend members run on the calling thread, which
 * Room refuses on the main thread unless the database allows it.
 */
package com.lannerio.fileloadmanager.upload

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface GalleryUploadDao {
    /**
     * Returns the new rowid; with the default conflict strategy, reusing an existing id fails with
     * a constraint error rather than overwriting the row.
     */
    @Insert
    fun insert(item: UploadInfo): Long

    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM uploadInfo WHERE id = :id")
    suspend fun queryById(id: Long): UploadInfo?

    @Query("SELECT * FROM uploadInfo  WHERE userId = :userId and (status = 3 or  status = 4 or  status = 5 or  status = 6  or  status = 8)  ORDER BY id DESC")
    suspend fun queryAll(
        userId: String
    ): List<UploadInfo>

    /**
     * Can return several rows, since nothing keeps localFilePath unique, and any user's rows
     * match.
     */
    @Query("SELECT * FROM uploadInfo WHERE localFilePath = :localFilePath")
    suspend fun queryByFilePath(localFilePath: String): List<UploadInfo>

    /**
     * Filters on path and upload type only, for every user and status; with several matches Room
     * returns the first row.
     */
    @Query("SELECT * FROM uploadInfo WHERE localFilePath = :filePath and uploadType = :type")
    suspend fun queryByFilePathAndUploadTypeAndStatus(filePath: String, type: Int): UploadInfo?

    @Query("SELECT * FROM uploadInfo WHERE localFilePath = :filePath and uploadType = :type and userId= :userId")
    suspend fun queryByFilePathAndUploadType(filePath: String, type: Int, userId: String): UploadInfo?

    @Query("SELECT * FROM uploadInfo WHERE status = :status and uploadType != 1 and  uploadType != 2  ORDER BY id DESC")
    suspend fun queryByStatus(status: Int): List<UploadInfo>

    /**
     * Drops types 1, 2 and 5, so NORMAL, FILE, OTHER and any other type value remain, newest id
     * first.
     */
    @Query("SELECT * FROM uploadInfo where uploadType != 1 and  uploadType != 2 and  uploadType != 5   ORDER BY id DESC")
    suspend fun queryAllFileUpload(): List<UploadInfo>

    /**
     * Photo and video backup rows of every user and status.
     */
    @Query("SELECT * FROM uploadInfo WHERE uploadType = 1 or uploadType = 2  ORDER BY id DESC")
    suspend fun queryAllBackPicAndVideo(): List<UploadInfo>

    /**
     * One user's backup row for a path, whether photo or video.
     */
    @Query("SELECT * FROM uploadInfo WHERE localFilePath = :filePath and userId= :userId and (uploadType = 1 or uploadType = 2)")
    suspend fun queryAllBackPicAndVideoByFileNPath(filePath: String, userId: String): UploadInfo?

    @Query("SELECT * FROM uploadInfo WHERE fileName = :fileName and (uploadType = 1 or uploadType = 2)  ORDER BY id DESC")
    suspend fun queryAllBackPicAndVideoByFileName(fileName: String): List<UploadInfo>

    /**
     * Statuses 1, 7 and 0 are complete, cancelled and failed, so this lists backup rows that have
     * ended in any outcome.
     */
    @Query("SELECT * FROM uploadInfo WHERE (status = 1 or status = 7 or status = 0) and (uploadType = 1 or uploadType = 2)  ORDER BY id DESC")
    suspend fun queryAllDoneList(): List<UploadInfo>

    /**
     * Completed rows of every type and user.
     */
    @Query("SELECT * FROM uploadInfo WHERE status = 1  ORDER BY id DESC")
    suspend fun queryDone(): List<UploadInfo>

    /**
     * Room stores Boolean columns as 0 or 1, so addCLoud = 0 means not yet added to the cloud.
     */
    @Query("select uploadUrl FROM uploadInfo WHERE (status = 1)  and addCLoud = 0  ORDER BY id DESC")
    suspend fun queryDoneUrls(): List<String>

    @Query("SELECT * FROM uploadInfo WHERE status = 1 and addCLoud = 0  and userId = :userId ORDER BY id DESC")
    suspend fun queryAllFileNotAddCloud(userId: String): List<UploadInfo>

    /**
     * The Boolean argument is bound as 1 or 0; passing false gives the same rows as
     * queryAllFileNotAddCloud.
     */
    @Query("SELECT * FROM uploadInfo WHERE status = 1 and addCLoud = :addCloud  and userId= :userId ORDER BY id DESC")
    suspend fun queryByAddCloud(addCloud: Boolean, userId: String): List<UploadInfo>

    /**
     * Clears photo and video backups for every user.
     */
    @Query("DELETE FROM uploadInfo WHERE uploadType = 1 or uploadType = 2 ")
    fun deleteAllPicBack()

    @Query("DELETE FROM uploadInfo WHERE fileName= :fileName ")
    fun deleteByFileName(fileName: String)

    @Query("DELETE FROM uploadInfo WHERE localFilePath= :filePath ")
    fun deleteByFilePath(filePath: String)

    /**
     * Only video backups go; photo backup rows stay.
     */
    @Query("DELETE FROM uploadInfo WHERE uploadType = 2 ")
    fun deleteAllVideoBack()

    /**
     * Type 5 rows are also removed, because only types 1 and 2 are excluded.
     */
    @Query("DELETE FROM uploadInfo WHERE status = 1 AND uploadType != 1 AND uploadType != 2 ")
    fun deleteAllDoneFileUPload()

    /**
     * The part of deleteAllDoneFileUPload whose cloud flag is set.
     */
    @Query("DELETE FROM uploadInfo WHERE status = 1 AND uploadType != 1 AND uploadType != 2 and addCLoud = 1 ")
    fun deleteAllDoneDistributeFileUPload()

    @Query("DELETE FROM uploadInfo WHERE id = :id")
    fun deleteById(id: Long)

    @Query("DELETE FROM uploadInfo WHERE addCLoud = :addCloud ")
    fun deleteByAddCloud(addCloud: Boolean)

    /**
     * No user, type or status filter applies here.
     */
    @Query("select * from uploadInfo where CID!=''")
    suspend fun queryAllLoadingList(): List<UploadInfo>

    /**
     * Every status except complete counts, including failed, cancelled and the initial -1.
     */
    @Query("select * FROM uploadInfo WHERE uploadType = :type and status != 1 and userId= :userId ORDER BY id DESC")
    suspend fun queryAllLoadingBackByType(type: Int, userId: String): List<UploadInfo>

    /**
     * Only completed photo backups (type 1) match, for any user.
     */
    @Query("SELECT * FROM uploadInfo WHERE uploadType = 1 AND status = 1 AND fileHash = :fileHash ORDER BY id DESC")
    suspend fun queryByHash(fileHash: String): List<UploadInfo>

    /**
     * Matches every type, status and user.
     */
    @Query("SELECT * FROM uploadInfo WHERE fileHash = :hash ORDER BY id DESC")
    suspend fun queryByFileHash(hash: String): List<UploadInfo>

    /**
     * REPLACE deletes any row with the same id before inserting; the returned rowids follow the
     * argument order.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOrReplace(vararg uploadData: UploadInfo): List<Long>

    /**
     * Writes to every row sharing the path, across users and types.
     */
    @Query("update uploadInfo set status = :status,speed = :speed where localFilePath = :localFilePath ")
    fun updateUploadStatusLocalPath(localFilePath: String, status: Int, speed: Double, id: Long)

    /**
     * Status, speed and the three content ids change together on every row with the path.
     */
    @Query("update uploadInfo set status = :status,speed = :speed ,CID= :fileCid,  thumbnailCid = :thumbnailCid , coverCid = :coverCid where localFilePath = :localFilePath ")
    fun updateUploadFid(
        localFilePath: String,
        status: Int,
        speed: Double,
        fileCid: String,
        thumbnailCid: String,
        coverCid: String,
        id: Long
    )

    /**
     * Both path and id must match, so a path paired with another row's id updates nothing.
     */
    @Query("update uploadInfo set progress = :progress,status = :status where localFilePath = :localFilePath and id = :id ")
    fun updateUProgressAndStatusByLocalPath(localFilePath: String, progress: Int, status: Int,id: Long)

    /**
     * Keyed on the primary key, so at most one row changes.
     */
    @Query("update uploadInfo set status = :status,speed = :speed where id = :id ")
    fun updateUploadStatusById(id: Long, status: Int, speed: Double)

    /**
     * Only the speed column is written; status keeps its value on every row with the path.
     */
    @Query("update uploadInfo set speed = :speed where localFilePath = :localFilePath ")
    fun updateSpeedAndStatusByLocalPath(localFilePath: String, speed: Double,id: Long)

    /**
     * Sets the cloud flag and the three content ids on every row with the path.
     */
    @Query("update uploadInfo set addCLoud =:addCloud, CID= :fileCid,  thumbnailCid = :thumbnailCid , coverCid = :coverCid where localFilePath = :localFilePath ")
    fun updateAddCloudStatusLocalPath(
        localFilePath: String, addCloud: Boolean,
        fileCid: String,
        thumbnailCid: String,
        coverCid: String,
        id: Long
    )

    @Query("update uploadInfo set addCLoud = :addCloud where id = :id ")
    fun updateAddCloudStatusById(addCloud: Boolean, id: Long)

    /**
     * One statement moves a user's stopped (2), waiting (3) and running (4) rows to the given
     * status; passing 0, for example, marks all three as failed.
     */
    @Query("update uploadInfo set status = :status where (status = 2 or status = 3 or status = 4) and userId = :userId")
    suspend fun updateAllRunningFileStatus(status: Int, userId: String): Unit
}
