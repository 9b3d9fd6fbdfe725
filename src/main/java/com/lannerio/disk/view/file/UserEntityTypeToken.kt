/*
 * Subclass of Gson's TypeToken that captures UserEntity as a runtime type.
 */
package com.lannerio.disk.view.file

import com.google.gson.reflect.TypeToken
import com.lannerio.clouddisk.entity.UserEntity

class UserEntityTypeToken : TypeToken<UserEntity>()
