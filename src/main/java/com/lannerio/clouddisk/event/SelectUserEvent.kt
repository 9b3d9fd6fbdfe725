package com.lannerio.clouddisk.event

import com.lannerio.clouddisk.entity.UserEntity

//选择用户
data class SelectUserEvent(val userList: List<UserEntity>)
