package com.lannerio.clouddisk.event

//刷新本地用户信息
class RefreshLocalUserInfoEvent
