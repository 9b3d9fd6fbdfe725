package com.lannerio.clouddisk.entity

/**
 * desc   : 关注未读数量
 */
data class FollowUnreadNumEvent(val num: Int)
