package com.lannerio.clouddisk.event

//点击首页的文件夹，侧滑出来
class ShowDrawerEvent
