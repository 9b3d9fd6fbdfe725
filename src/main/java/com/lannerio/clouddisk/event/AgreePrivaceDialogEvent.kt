package com.lannerio.clouddisk.event

/**
 * 隐私协议对话框同意通知事件
 */
class AgreePrivaceDialogEvent {
}
