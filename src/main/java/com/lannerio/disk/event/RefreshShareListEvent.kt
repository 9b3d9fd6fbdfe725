package com.lannerio.disk.event

//刷新分享列表
class RefreshShareListEvent
