package com.lannerio.clouddisk.event

/**
 * 计价投屏观看完成
 **/

class CastPayFinishEvent
