package com.lannerio.clouddisk.event

//刷新用户信息
class RefreshUserInfoEvent
