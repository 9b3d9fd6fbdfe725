/*
 * Describes one group chat message as a Room row and as a Parcelable, and tells the list adapter
 * which layout to use through itemType. The constructor properties are the stored columns, and
 * writeToParcel and CREATOR move them through a Parcel in one fixed order, with the nullable id
 * preceded by a presence flag. msgContent and isLoadFromDb are declared in the class body, so
 * data-class equals, hashCode and copy ignore them and the Parcel does not carry them. The derived
 * getters format ptime and build gateway links from msgContent's file cid and thumbnail through
 * GetwaySignUtil.getUrl.
 */
package com.lannerio.clouddisk.database.entity

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lannerio.clouddisk.config.AppConfig
import com.lannerio.clouddisk.entity.GroupMsgContentEntity
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.utils.GetwaySignUtil
import com.lannerio.clouddisk.utils.Utils
import com.lannerio.kernel.config.GlobalSetting

/**
 * 消息
 */
@Entity
data class GroupChatMsg(
        @PrimaryKey(autoGenerate = true) var id: Long? = null,
        //消息id
        @ColumnInfo(name = "msgId") var msgId: String? = null,
        //房间id
        @ColumnInfo(name = "room_id") var roomId: String? = null,
        //谁的消息
        @ColumnInfo(name = "my_id") var myId: String? = null,
        //内容类型
        @ColumnInfo(name = "content_type") var contentType: Int = MSG_TYPE_TEXT,
        //内容
        @ColumnInfo(name = "content") var content: String? = null,
        //发送人
        @ColumnInfo(name = "create_user") var createUser: String? = null,

        @ColumnInfo(name = "ptime") var ptime: Long,

        @ColumnInfo(name = "ext") var ext: String? = null,
        //逻辑删除
        @ColumnInfo(name = "logic_delete") var logicDelete: Int = 0,
        //撤回标志
        @ColumnInfo(name = "withdraw") var withdraw: Int = 0,
        //已读
        @ColumnInfo(name = "read") var read: Int = 0,

        @ColumnInfo(name = "send_state") var sendState: Int = 0
) : Parcelable , MultiItemEntity {

    companion object {
        const val MSG_TYPE_TEXT = 1//文字消息
        const val MSG_TYPE_IMAGE = 2//图片消息
        const val MSG_TYPE_VIDEO = 3//视频消息
        const val MSG_TYPE_VOICE = 4//语音消息
        const val MSG_TYPE_FILE = 5 //文件消息
        const val MSG_TYPE_TIP = 6  //Tip消息

        /**
         * Rebuilds a message from a Parcel and is paired with writeToParcel below.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<GroupChatMsg> = object : Parcelable.Creator<GroupChatMsg> {
            // Arguments are read by position in exactly the order writeToParcel writes them, so
            // adding or reordering a field needs the same change in both places. A leading int of
            // 0 means a null id; any other value means the next long is the id.
            override fun createFromParcel(source: Parcel): GroupChatMsg = GroupChatMsg(
                source.readInt().let { if (it == 0) null else source.readLong() },
                source.readString(),
                source.readString(),
                source.readString(),
                source.readInt(),
                source.readString(),
                source.readString(),
                source.readLong(),
                source.readString(),
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readInt()
            )
            override fun newArray(size: Int): Array<GroupChatMsg?> = arrayOfNulls(size)
        }
    }

    //群聊内容实体
    var msgContent: GroupMsgContentEntity? = null

    //是否是从数据库书读取哟
    var isLoadFromDb: Boolean = false

    /**
     * 聊天显示的时间
     */
    val chatTime: String
        get() = Utils.getFormatTime(ptime)

    /**
     * 文件链接
     */
    val contentFileUrl: String
        get() = GetwaySignUtil.getUrl(AppConfig.ipfsGateway + "/ipfs/" + msgContent?.fileCid + "?fileName=" + msgContent?.fileName, msgContent?.fileCid, 0, GetwaySignUtil.commonDurationHours)

    /**
     * 文件缩略图链接
     */
    val thumbnailUrl: String
        get() = GetwaySignUtil.getUrl(AppConfig.ipfsGateway + "/ipfs/" + msgContent?.fileThumbnail + "?fileName=thumbnail.jpg", msgContent?.fileThumbnail, 0, GetwaySignUtil.commonDurationHours)

    /**
     * 获取排序时间
     */
    val sort: Long
        get() = ptime

    /**
     * 获取消息item状态
     */
    override val itemType: Int get() {
        // This runs on every access. createUser holds a user as JSON, which is parsed to get the
        // sender id, and a null createUser leaves userId null.
        val userStr: String? = createUser
        var userId: String? = null
        if (userStr != null) {
            val user: UserEntity? = Gson().fromJson<UserEntity?>(userStr, object : TypeToken<UserEntity?>() {}.type)
            if (user != null) {
                userId = user.id
            }
        }

        // The current user is parsed again from GlobalSetting on each call, so the result follows
        // changes to the stored user.
        val currentUser: UserEntity = Gson().fromJson<UserEntity>(GlobalSetting.getUser(), object : TypeToken<UserEntity>() {}.type)
        // TextUtils.equals treats two nulls as equal, so a message with no sender id counts as the
        // user's own only when the current user id is also null. For example, sender u1 with
        // current user u1 gives 2, and with current user u2 gives 1.
        if (TextUtils.equals(userId, currentUser.id)) {
            //自己的消息
            return 2
        }
        //别人的消息
        return 1
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes every constructor property in the order CREATOR reads them. An id of 42 is written as
     * int 1 followed by long 42, and a null id as a lone int 0, because Parcel has no nullable
     * long.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        if (id == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeLong(id!!)
        }
        writeString(msgId)
        writeString(roomId)
        writeString(myId)
        writeInt(contentType)
        writeString(content)
        writeString(createUser)
        writeLong(ptime)
        writeString(ext)
        writeInt(logicDelete)
        writeInt(withdraw)
        writeInt(read)
        writeInt(sendState)
    }
}
