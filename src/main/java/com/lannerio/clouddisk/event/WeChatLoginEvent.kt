package com.lannerio.clouddisk.event

/**
 * 微信授权登陆成功事件
 */
class WeChatLoginEvent
