package com.lannerio.clouddisk.view.resource

import com.google.gson.reflect.TypeToken
import com.lannerio.clouddisk.entity.UserEntity

/**
 * Type token for user entity.
 */
internal class InitViewUserEntityToken : TypeToken<UserEntity>() {

}
