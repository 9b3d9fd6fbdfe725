/*
 * Wraps the UserEntity type in a Gson TypeToken for deserialization.
 */
package com.lannerio.clouddisk.view

import com.google.gson.reflect.TypeToken
import com.lannerio.clouddisk.entity.UserEntity

class InitUserInfoUserEntityToken : TypeToken<UserEntity>() {}
