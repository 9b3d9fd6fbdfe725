package com.lannerio.clouddisk.event

/**
 * desc 重新绑定手机成功
 */
class RebindPhoneSuccessEvent
