package com.lannerio.clouddisk.event

/**
 * WebRTC日志事件
 */

data class WebrtcLogEvent (val log :String)
