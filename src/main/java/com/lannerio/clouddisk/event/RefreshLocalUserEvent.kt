package com.lannerio.clouddisk.event

//刷新指定ID的本地用户信息
data class RefreshLocalUserEvent(val userId: String? = null)
