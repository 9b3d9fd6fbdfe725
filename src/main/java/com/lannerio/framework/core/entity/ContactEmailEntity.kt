package com.lannerio.framework.core.entity

/**
 *  @方法或属性解释: 联系人邮箱
 */
data class ContactEmailEntity(
    val label: String,
    val mail: String
)
