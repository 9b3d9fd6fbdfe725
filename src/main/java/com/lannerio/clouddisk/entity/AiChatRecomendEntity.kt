/*
 * Describes a chat role and lets it pass between Android components as a Parcelable. writeToParcel
 * and CREATOR.createFromParcel must handle the nine fields in the same order, because reading from
 * the parcel is positional.
 */
package com.lannerio.clouddisk.entity

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

/**
 * @description 对话角色
 */
data class AiChatRecomendEntity(
    val avatar: String?, //角色头像
    val enableOutputVoice: Int = 0, // 是否开启了语音输出，0为关闭，1为开启
    val id: Int = 0, // 角色ID
    val language: String?, // 语言
    val name: String?, // 角色名称
    val preferInput: String?, // 偏好的输入方式
    val response: String?, // 回复方式
    val temperature: String?,
    val voiceName: String?
) : Parcelable {

    /**
     * An avatar that is null or empty is replaced by a fixed placeholder string, so callers always
     * get a non-null value.
     */
    fun getAvatarUrl(): String {
        return if (TextUtils.isEmpty(avatar))
            "http:127.0.0.1/a.jpg"
        else avatar!!
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(avatar)
        parcel.writeInt(enableOutputVoice)
        parcel.writeInt(id)
        parcel.writeString(language)
        parcel.writeString(name)
        parcel.writeString(preferInput)
        parcel.writeString(response)
        parcel.writeString(temperature)
        parcel.writeString(voiceName)
    }

    /**
     * Returns 0 because no file-descriptor flags apply.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AiChatRecomendEntity> {
        override fun createFromParcel(parcel: Parcel): AiChatRecomendEntity {
            // The arguments are positional and match writeToParcel: avatar, enableOutputVoice, id
            // and language come first, then the five remaining strings.
            return AiChatRecomendEntity(
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<AiChatRecomendEntity?> {
            return arrayOfNulls(size)
        }
    }

}
