/*
 * Holds one private-chat history record for Room and passes it through a Parcel. The id is a
 * primary key without autoGenerate, so callers must supply it, and name defaults to VMSG_CHATS.
 * CREATOR and writeToParcel mirror each other field by field.
 */
package com.lannerio.clouddisk.database.entity

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**  私聊历史记录
 */
@Entity
data class PrivateChatLog(
        @PrimaryKey var id: Long? = null,
        //消息的主题
        @ColumnInfo(name = "type") var type: String? = null,
        //消息的帖子
        @ColumnInfo(name = "name") var name: String? = VMSG_CHATS,
        //创建的时间
        @ColumnInfo(name = "create_time") var createTime: Long = 0
) : Parcelable {
    /**
     * The no-argument form gives id 0, type null, name VMSG_CHATS and createTime 0.
     */
    constructor() : this(0)

    companion object {
        //接受的聊天消息
        const val VMSG_CHATS = "vmsg:chats"
        //发送的聊天消息
        const val VMSG_SEND_MSGS = "vmsg:sendmsgs"
        //消息发送是显示
        const val VMSG_VIEWS = "vmsg:views"
        const val LOG_STATUS_COUNT = "count"
        //对应消息的具体
        const val LOG_STATUS_STATUS = "status"

        @JvmField
        val CREATOR = object : Parcelable.Creator<PrivateChatLog> {
            // Reads a presence flag, then the id only if the flag is non-zero, then type, name and
            // createTime, matching writeToParcel.
            override fun createFromParcel(parcel: Parcel): PrivateChatLog =
                PrivateChatLog(
                    parcel.readInt().let { if (it == 0) null else parcel.readLong() },
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readLong()
                )

            override fun newArray(size: Int): Array<PrivateChatLog?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The field order here must stay in step with createFromParcel. A null id is written as a lone
     * 0, and a set id as 1 followed by the long.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        if (id == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeLong(id!!)
        }
        writeString(type)
        writeString(name)
        writeLong(createTime)
    }
}
