/*
 * Captures UserEntity in a Gson TypeToken subclass, giving a type that Gson can use to parse JSON
 * into UserEntity objects.
 */
package com.lannerio.clouddisk.view.cloudresources

import com.google.gson.reflect.TypeToken
import com.lannerio.clouddisk.entity.UserEntity

internal class InitDataUserTypeToken : TypeToken<UserEntity>()
