package com.lannerio.clouddisk.event

/**
 * 购买会员成功时通知刷新信息事件
 */
class BuyMemberSuccessEvent {
}
