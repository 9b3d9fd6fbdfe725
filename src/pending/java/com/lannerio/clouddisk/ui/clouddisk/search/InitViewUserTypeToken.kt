/*
 * Gson TypeToken subclass that captures UserEntity as the target type for deserialization.
 */
package com.lannerio.clouddisk.ui.clouddisk.search

import com.google.gson.reflect.TypeToken
import com.lannerio.clouddisk.entity.UserEntity

class InitViewUserTypeToken : TypeToken<UserEntity>()
