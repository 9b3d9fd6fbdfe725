package com.lannerio.clouddisk.event

//录音sdk初始化
class InitIflyEvent
