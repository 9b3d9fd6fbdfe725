package com.lannerio.clouddisk.event

// 选择主菜单tab
data class SelectMainTabEvent(val tabPosition: Int = 0)
