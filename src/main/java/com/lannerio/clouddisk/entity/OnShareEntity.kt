package com.lannerio.clouddisk.entity

/**
 * 分享资源插入选项实体
 */
data class OnShareEntity(var type: String = "",var encryptCode:Int = 0,var shareDays:Int = 30) {
}
