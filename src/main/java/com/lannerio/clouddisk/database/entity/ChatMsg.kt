/*
 * ChatMsg is one chat message: a Room row in table chat_msg, a Parcelable, and a list item whose
 * type picks a layout. The sender and receiver are stored as JSON text and parsed into UserEntity
 * by Gson each time a getter is read. itemType and otherUser compare those ids with the current
 * user held in GlobalSetting. The two file URLs are built from msgContent, which Room does not
 * store, so it must be set before they are read.
 */
package com.lannerio.clouddisk.database.entity

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lannerio.clouddisk.config.AppConfig
import com.lannerio.clouddisk.entity.MessageContentEntity
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.utils.GetwaySignUtil
import com.lannerio.clouddisk.utils.Utils
import com.lannerio.framework.core.ext.toJson
import com.lannerio.kernel.config.GlobalSetting
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import java.util.Calendar

@Entity(tableName = "chat_msg")
@Parcelize
data class ChatMsg constructor(
    @PrimaryKey(autoGenerate = true) var id: Long? = null,
    var msgId: String? = null,//唯一id
    var myId: String? = null,//用于分库操作
    var roomId: String? = null,//会话
    var readDelete: Int = 0, //阅后即焚 0正常  1焚烧
    var contentType: Int,//内容类型 1 Text 2 image 3 video
    var content: String? = null,//内容
    var createUser: String? = null,//发送者
    var targetUser: String? = null,//接受者
    var ptime: Long,//消息事件
    var withdraw: Int = 0,// 是否撤回 1:撤回
    var logicDelete: Int = 0,//逻辑上的删除1:删除
    var read: Int = 0,//是否已读 0:未读 可以作为未读
    var sendState: Int = 0,//发送状态 0正常 1.发送中 2.失败
    var ext: String? = null,//额外数据
    var sendFail: String? = null,//发送失败信息
    @Ignore var msgContent: MessageContentEntity? = null,
    @Ignore var isLoadFromDb: Boolean = false,
) : Parcelable, MultiItemEntity {
    /**
     * Returns null when targetUser is null. Otherwise it parses the JSON with a new Gson on every
     * read, so callers that loop should keep the result.
     */
    @IgnoredOnParcel
    val targetUserEntity: UserEntity?
        get() = if (targetUser == null) {
            null
        } else {
            val gson = Gson()
            val entityType = object : TypeToken<UserEntity>() {}.type
            gson.fromJson<UserEntity>(targetUser, entityType)
        }
    @IgnoredOnParcel
    val createUserEntity: UserEntity?
        get() = if (createUser == null) {
            null
        } else {
            val gson = Gson()
            val entityType = object : TypeToken<UserEntity>() {}.type
            gson.fromJson<UserEntity>(createUser, entityType)
        }
    /**
     * Picks the other side of the talk. If the receiver's id matches GlobalSetting.userId, the
     * sender is returned, and otherwise the receiver. The chosen side is turned back into JSON.
     */
    @IgnoredOnParcel
    val otherUser: String?
        get() {
            return if (TextUtils.equals(targetUserEntity?.id, GlobalSetting.userId)) {
                createUserEntity?.toJson()
            } else {
                targetUserEntity?.toJson()
            }
        }
    /**
     * The link carries the file's cid and name and is signed by GetwaySignUtil for
     * commonDurationHours.
     */
    @IgnoredOnParcel
    val contentFileUrl: String
        get() {
            return GetwaySignUtil.getUrl(
                "${AppConfig.ipfsGateway}/ipfs/${msgContent?.fileCid}?fileName=${msgContent?.fileName}",
                msgContent?.fileCid, 0,
                GetwaySignUtil.commonDurationHours
            )
        }
    @IgnoredOnParcel
    val thumbnailUrl: String
        get() {
            return GetwaySignUtil.getUrl(
                "${AppConfig.ipfsGateway}/ipfs/${msgContent?.fileThumbnail}?fileName=thumbnail.jpg",
                msgContent?.fileThumbnail, 0,
                GetwaySignUtil.commonDurationHours
            )
        }
    /**
     * Sorting uses the message time as is.
     */
    @IgnoredOnParcel
    val sort: Long
        get() = ptime

    // 2: sent by the current user, 1: received
    override val itemType: Int get() {
        // Each call reads the stored current user from GlobalSetting again and compares only the
        // ids.
        val currentUser = Gson().fromJson<UserEntity>(GlobalSetting.user, object : TypeToken<UserEntity>() {}.type)
        return if (TextUtils.equals(createUserEntity?.id, currentUser.id))
            2
        else 1
    }

    /**
     * Uses empty strings instead of nulls, so createUser and targetUser are not null and their
     * getters go on to Gson parsing.
     */
    constructor():this(
        0,
        "",//唯一id
        "",//用于分库操作
        "",//会话
        0, //阅后即焚 0正常  1焚烧
        0,//内容类型 1 Text 2 image 3 video
        "",//内容
        "",//发送者
        "",//接受者
        0,//消息事件
        0,// 是否撤回 1:撤回
        0,//逻辑上的删除1:删除
        0,//是否已读 0:未读 可以作为未读
        0,//发送状态 0正常 1.发送中 2.失败
        null,//额外数据
        null,//发送失败信息
        null,
    )
    /**
     * These are the values of contentType.
     */
    companion object {
        const val MSG_TYPE_TEXT = 1
        const val MSG_TYPE_IMAGE = 2
        const val MSG_TYPE_VIDEO = 3
        const val MSG_TYPE_VOICE = 4
        const val MSG_TYPE_FILE = 5
        const val MSG_TYPE_TIP = 6
    }
    /**
     * True only for image, video and file messages.
     */
    @IgnoredOnParcel
    val isShowDown
        get() = when (contentType) {
            MSG_TYPE_VIDEO, MSG_TYPE_IMAGE, MSG_TYPE_FILE -> true
            else -> false
        }
    /**
     * Compares ptime with the device clock in milliseconds. A message sent 90 s ago gives 90000 ≤
     * 120000, so true. One sent 121 s ago gives false.
     */
    @IgnoredOnParcel
    val isCanWithDraw
        get() = (Calendar.getInstance().timeInMillis - ptime) <= (2 * 60 * 1000)

    /**
     * Formatted again on each read.
     */
    @IgnoredOnParcel
    val chatTime: String
        get() = Utils.getFormatTime(ptime)
}
