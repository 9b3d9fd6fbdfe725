/*
 * Carries one cast-image upload: the media file, an optional cover file and a numeric progress
 * stage, and lets it pass between Android components as a Parcelable. Each nullable FileEntity is
 * written as an int flag (0 absent, 1 present), followed by its own parcel data when present.
 * createFromParcel reads the flags and fields in that same order, so the two methods must change
 * together.
 */
package com.lannerio.clouddisk.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * 上传公播图
 */
data class CastFileEntity(
    var file: FileEntity? = null, //文件
    var coverFile: FileEntity? = null,
    var uploadProgress: Int = 0, //0-默认 1-本地转码 2-上传ipfs 3-生成分享封面 4-上传文件信息
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A lone 0 flag stands for null, so the reader skips FileEntity parsing for this slot.
        if (file == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            file?.writeToParcel(dest, flags)
        }
        if (coverFile == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            coverFile?.writeToParcel(dest, flags)
        }
        dest.writeInt(this.uploadProgress)
    }

    companion object CREATOR : Parcelable.Creator<CastFileEntity> {
        override fun createFromParcel(parcel: Parcel): CastFileEntity {
            return CastFileEntity(
                if (parcel.readInt() == 0) null else FileEntity.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else FileEntity.CREATOR.createFromParcel(parcel),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<CastFileEntity?> {
            return arrayOfNulls(size)
        }
    }
}
