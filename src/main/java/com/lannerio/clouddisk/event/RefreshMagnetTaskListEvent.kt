package com.lannerio.clouddisk.event

//刷新磁力链剩余领取数据
class RefreshMagnetTaskListEvent
