package com.lannerio.clouddisk.event

/**
 *    详情关注状态改变，需要通知上个页面
 */
class FollowEvent(val position: Int, val isFollow: Boolean)
