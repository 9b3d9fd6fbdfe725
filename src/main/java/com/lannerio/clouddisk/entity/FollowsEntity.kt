/*
 * Holds one follow relation and derives two views from it: an avatar URL signed by GetwaySignUtil
 * on the IPFS gateway, and a UserEntity for the followed account. isFollow is the only mutable
 * field and defaults to true.
 */
package com.lannerio.clouddisk.entity

import com.lannerio.clouddisk.config.AppConfig
import com.lannerio.clouddisk.utils.GetwaySignUtil

data class FollowsEntity(
    val attentionUserId: String?,
    val id: String?,
    val ptime: Long,
    val userId: String?,
    val userName: String?,
    val nickname: String?,
    val img: String?,
    val unreads: Int?,
    var isFollow: Boolean = true,
) {
    /**
     * Signs the avatar URL for the given day and hour validity, defaulting to
     * GetwaySignUtil.commonDurationHours hours.
     */
    fun getFullAvator(day: Int = 0, hours: Int = GetwaySignUtil.commonDurationHours): String? =
        GetwaySignUtil.getUrl("${AppConfig.ipfsGateway}/ipfs/$img?filename=avator.jpg",
            img, day, hours
        )

    fun getUser(): UserEntity {
        // Passes attentionUserId, img and nickname into the UserEntity positions shown, and fills
        // the rest with the fixed values 1L, false, true or null; userId and userName are not
        // carried over.
        return UserEntity(
            attentionUserId,
            null,
            1L,
            img,
            nickname,
            null,
            null,
            false,
            null,
            null,
            null,
            null,
            null,
            null,
            true,
        )
    }
}
