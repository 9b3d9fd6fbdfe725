/*
 * Holds a login token and user info; either may be null.
 */
package com.lannerio.clouddisk.entity

data class LoginEntity(
    val token: String?,
    val userInfo: UserEntity?,
)
