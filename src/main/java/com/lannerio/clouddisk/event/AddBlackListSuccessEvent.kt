package com.lannerio.clouddisk.event

/**
 * 黑名单列表添加成功时发送该通知事件进行列表刷新
 */
class AddBlackListSuccessEvent {
}
