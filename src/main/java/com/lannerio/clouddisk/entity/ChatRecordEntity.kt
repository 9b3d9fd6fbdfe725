/*
 * Describes one chat message as a Parcelable record: who sent it, who receives it, the content,
 * the unread count, the type and the sender's role. Each avatar field holds a hash. That hash is
 * put into a gateway "/ipfs/" URL, and the URL is passed with the hash and a day/hour duration to
 * GetwaySignUtil.getUrl. The role string decides whether the sender counts as official.
 */
package com.lannerio.clouddisk.entity

import android.os.Parcelable
import android.text.TextUtils
import com.lannerio.clouddisk.config.AppConfig
import com.lannerio.clouddisk.utils.GetwaySignUtil
import kotlinx.parcelize.Parcelize

/**
 * 消息
 */
@Parcelize
data class ChatRecordEntity(
    val recipientId: String? = "",
    val recipientImg: String? = "",
    val recipientName: String? = "",
    val content: String? = "",
    val ruleType: Int = 0,
    val senderId: String? = "",
    val senderImg: String? = "",
    val senderName: String? = "",
    val unreadNum: Int = 0,
    val type: Int = 0,
    val role: String? = "",
    val updatedAt: Long = 0L
) : Parcelable {
    //发起人头像
    fun getSenderImgUrl(day: Int = 0, hours: Int = GetwaySignUtil.commonDurationHours): String {
        // If senderImg is null, string concatenation puts the text "null" into the path, and
        // getUrl still receives the null hash.
        val url = AppConfig.ipfsGateway + "/ipfs/" + senderImg + "?filename=senderImg.jpg"
        return GetwaySignUtil.getUrl(url, senderImg, day, hours)
    }

    //接收人头像
    fun getRecipientImgUrl(day: Int = 0, hours: Int = GetwaySignUtil.commonDurationHours): String {
        // The same applies here: a null recipientImg becomes "null" in the URL.
        val url = AppConfig.ipfsGateway + "/ipfs/" + recipientImg + "?filename=recipientImg.jpg"
        return GetwaySignUtil.getUrl(url, recipientImg, day, hours)
    }

    fun getSenderImgUnique(): String {
        // On a null field, toString returns the text "null", so this method never returns null.
        return senderImg.toString()
    }

    fun getRecipientImgUnique(): String {
        return recipientImg.toString()
    }

    //角色 1、4、6 视为官方
    fun isOfficialRole(): Boolean {
        // TextUtils.equals accepts a null role and returns false for it, so a missing role is
        // treated as not official.
        return TextUtils.equals(role, "1")
                || TextUtils.equals(role, "4")
                || TextUtils.equals(role, "6")
    }
}
