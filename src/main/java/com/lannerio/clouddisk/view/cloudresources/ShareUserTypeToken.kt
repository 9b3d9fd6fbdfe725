/*
 * Extends Gson's TypeToken with UserEntity as its argument, so Gson can read that type at runtime
 * when deserializing JSON.
 */
package com.lannerio.clouddisk.view.cloudresources

import com.google.gson.reflect.TypeToken
import com.lannerio.clouddisk.entity.UserEntity

internal class ShareUserTypeToken : TypeToken<UserEntity>()
