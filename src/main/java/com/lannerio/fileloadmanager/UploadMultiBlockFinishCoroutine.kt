/*
 * Finishes a multi-block upload by calling AppUploadManager.uploadFinish once with the
 * constructor's arguments, swapping in an extra entry taken from the upload database when one
 * qualifies. invokeSuspend is a suspend function, so it must be called from a coroutine.
 */
package com.lannerio.fileloadmanager

import com.lannerio.album.UploadBaseData
import com.lannerio.clouddisk.database.AppDatabase
import com.lannerio.clouddisk.entity.UploadExtraEntry
import com.lannerio.okhttplib.common.listener.UploadChunkListener

internal class UploadMultiBlockFinishCoroutine(val fileHash: String,private val manager: AppUploadManager,private val uploadUrl:String,private val uploadChunkListener: UploadChunkListener?,private val data: UploadBaseData,private val type:Int,private val id:Long,private val uploadExtraEntry: UploadExtraEntry?) {
    suspend fun invokeSuspend() {
        val queryByHashList = AppDatabase.getInstance().galleryUploadDao().queryByFileHash(fileHash)
        val queryProgress = queryByHashList?.filter { it.progress!=0 }
        val dataFirst = queryProgress?.getOrNull(0)
        // Prefer the extra entry of an upload with the same hash that has already made progress
        val testExtra = dataFirst?.uploadExtraEntry as? UploadExtraEntry
        if (testExtra != null) {
            manager.uploadFinish(uploadUrl,uploadChunkListener,testExtra,data,type,id,testExtra.map)
        }else{
            // Reached when the query returns null, no row has nonzero progress, or the first such
            // row's entry is not an UploadExtraEntry; a null constructor entry then passes a null
            // map too.
            manager.uploadFinish(uploadUrl,uploadChunkListener,uploadExtraEntry,data,type,id,uploadExtraEntry?.map)
        }
    }
}
