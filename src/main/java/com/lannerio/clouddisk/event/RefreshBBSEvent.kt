package com.lannerio.clouddisk.event

/**
 *    刷新多人聊天
 * **/
class RefreshBBSEvent
