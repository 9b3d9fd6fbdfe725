/*
 * Declares the Room queries that store, remove and read DynamicRecord rows, where the integer
 * status column drives both the status update and the two filtered list reads.
 */
package com.lannerio.clouddisk.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.lannerio.clouddisk.database.entity.DynamicRecord

@Dao
interface DynamicDao {

    /**
     * REPLACE means inserting a record whose id already exists overwrites that row; the returned
     * Long is the row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(item: DynamicRecord): Long

    @Query("DELETE FROM dynamic_record WHERE id=:id")
    fun deleteById(id: Long)

    @Delete
    fun delete(item: DynamicRecord)

    @Query("UPDATE dynamic_record SET status=:status WHERE id=:id")
    fun updateStatusById(id:Long?,status:Int)


    @Query("SELECT * FROM dynamic_record WHERE id=:id ")
    fun getById(id: Long): DynamicRecord?

    @Query("SELECT * FROM dynamic_record WHERE status=0")
    fun getAllList(): MutableList<DynamicRecord>?

    @Query("SELECT * FROM dynamic_record WHERE status=0 or status=1")
    fun getCanPublishList(): MutableList<DynamicRecord>?
}
