package com.lannerio.clouddisk.event

/**
 * 提现成功事件
 */

class WithdrawSuccessEvent
