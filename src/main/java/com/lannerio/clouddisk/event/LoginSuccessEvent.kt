/*
 * Data holder with a mutable, nullable UserEntity that defaults to null when omitted.
 */
package com.lannerio.clouddisk.event

import com.lannerio.clouddisk.entity.UserEntity

data class LoginSuccessEvent(var user: UserEntity? = null)
