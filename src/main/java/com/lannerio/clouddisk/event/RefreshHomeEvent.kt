package com.lannerio.clouddisk.event

//刷新首页
class RefreshHomeEvent
