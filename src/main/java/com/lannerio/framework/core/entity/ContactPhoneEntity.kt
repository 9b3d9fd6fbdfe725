package com.lannerio.framework.core.entity

/**
 *  @方法或属性解释: 联系人电话
 */
data class ContactPhoneEntity(
    val label: String,
    val phoneNumber: String
)
