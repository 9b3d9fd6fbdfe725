/*
 * Reads and writes transfer records in t_transfer_record, each row scoped by userId and
 * transferType. Queries list or bulk-delete one user's records of one type, delete a single row,
 * or insert a row.
 */
package com.lannerio.clouddisk.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.lannerio.clouddisk.database.entity.TransferRecord

@Dao
interface TransferDao {
    @Query("delete FROM t_transfer_record WHERE   transferType = :transferType and userId = :userId")
    fun deleteByTransferType(
        transferType: Int,
        userId: String
    )

    @Query("SELECT * FROM t_transfer_record WHERE   transferType = :transferType and userId = :userId ")
    fun getAllList(
        userId: String,
        transferType: Int
    ): List<TransferRecord>

    /**
     * A row is removed only when both id and transferType match. A null id matches no row in SQL.
     */
    @Query("delete FROM t_transfer_record WHERE   id= :id and transferType = :transferType ")
    fun deleteByTransferTypeAndId(
        id: Int?,
        transferType: Int
    )

    /**
     * With ABORT, a conflicting row throws instead of replacing. The return value is the new row
     * id.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    fun insert(item: TransferRecord): Long
}
