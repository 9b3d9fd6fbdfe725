package com.lannerio.clouddisk.event

/**
 *   开启ipfs运行
 * **/
class IpfsStartEvent
