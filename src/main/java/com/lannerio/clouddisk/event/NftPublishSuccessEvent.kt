package com.lannerio.clouddisk.event

/**
 *    NFT作品发行成功通知
 * **/
class NftPublishSuccessEvent
