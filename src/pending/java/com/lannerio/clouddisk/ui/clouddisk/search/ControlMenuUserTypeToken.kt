/*
 * Subclasses Gson's TypeToken so the generic type UserEntity stays readable at runtime.
 */
package com.lannerio.clouddisk.ui.clouddisk.search

import com.google.gson.reflect.TypeToken
import com.lannerio.clouddisk.entity.UserEntity

class ControlMenuUserTypeToken : TypeToken<UserEntity>()
