/*
 * Holds one upload's chunk list and file metadata, and flattens it into an Android Parcel so it
 * can pass between components. writeToParcel writes the fields in a fixed order, and the Parcel
 * constructor reads them back in that same order. Adding, removing or reordering a field means
 * changing both places together. The nullable chunk list is stored as a presence flag, then a
 * count, then each entry's own parcel data. uploadChunkList gives callers a non-null list.
 */
package com.lannerio.clouddisk.entity

import android.os.Parcel
import android.os.Parcelable
import com.lannerio.apk.utils.Lists

data class UploadChunkEntry(
    var uploadEp:String="",
    var uploadChunks: MutableList<UploadInitEntry>?=ArrayList(),
    var fileName: String = "",      // 原始文件名
    var fileSize: Long=0L,             // 文件大小（字节）
    var chunkSize: Long=0L,             // 分片大小（字节）
    var fileCid: String = "" , // 原始文件cid
    var uploadState:Long=0L,           // 上传状态
    var fileMimeType: String = "",   // 文件MIME类型
    var fileExtension: String = "",    // 文件后缀
    var fileHash: String="",      // 文件hash
    var thumbnailCid:String="",       // 缩略图 ipfs cid
    var coverCid:String="",           // 封面图 ipfs cid
    var dirPath: MutableList<String> = Lists.newArrayList(),     // 文件路径
    var queueExpireTs: Long=0L,        // 分片信息过期时间戳
    var error: String="",         // 错误信息
    var endpoint:String="",       // 上传终端
    var parentId:String="" ,
    var hash:String=""             ,//上传的hash
    var cover:String=""             //上传的封面

) : Parcelable {

    /**
     * Reads must follow writeToParcel's order exactly. Each readString()!! throws if the parcel
     * holds null at that position.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readInt().let {
            // A flag of 0 means the list was null. Otherwise the next int is the count, and each
            // entry is rebuilt through UploadInitEntry.CREATOR.
            if (it == 0) null else {
                // 分片按数量逐个写入，无逐项空标记
                val size = parcel.readInt()
                val list = ArrayList<UploadInitEntry>(size)
                for (i in 0 until size) {
                    list.add(UploadInitEntry.CREATOR.createFromParcel(parcel))
                }
                list
            }
        },
        parcel.readString()!!,
        parcel.readLong(),
        parcel.readLong(),
        parcel.readString()!!,
        parcel.readLong(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.createStringArrayList()!!,
        parcel.readLong(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    ) {
    }


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(uploadEp)
        // Copying the var property into a local lets the null check smart-cast it, so the size and
        // the loop use one reference.
        val uploadChunks = uploadChunks
        if (uploadChunks == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(uploadChunks.size)
            // Each entry writes itself with no marker between entries. For two chunks the parcel
            // gets 1, 2, entry A, entry B, which is what the constructor's loop expects.
            uploadChunks.forEach { entry: UploadInitEntry ->
                entry.writeToParcel(
                    parcel,
                    flags
                )
            }
        }
        parcel.writeString(fileName)
        parcel.writeLong(fileSize)
        parcel.writeLong(chunkSize)
        parcel.writeString(fileCid)
        parcel.writeLong(uploadState)
        parcel.writeString(fileMimeType)
        parcel.writeString(fileExtension)
        parcel.writeString(fileHash)
        parcel.writeString(thumbnailCid)
        parcel.writeString(coverCid)
        // Pairs with createStringArrayList in the constructor.
        parcel.writeStringList(dirPath)
        parcel.writeLong(queueExpireTs)
        parcel.writeString(error)
        parcel.writeString(endpoint)
        parcel.writeString(parentId)
        parcel.writeString(hash)
        parcel.writeString(cover)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android locates the Parcelable creator through the static field named CREATOR, so this
     * companion must keep that name.
     */
    companion object CREATOR : Parcelable.Creator<UploadChunkEntry> {
        override fun createFromParcel(parcel: Parcel): UploadChunkEntry {
            return UploadChunkEntry(parcel)
        }

        override fun newArray(size: Int): Array<UploadChunkEntry?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * When uploadChunks is null, this returns a new empty list on each access. Items added to it
     * are not stored on the object.
     */
    val uploadChunkList:MutableList<UploadInitEntry>
        get()=this.uploadChunks ?: mutableListOf<UploadInitEntry>()
}
