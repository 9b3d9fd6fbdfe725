/*
 * Gson type token that captures UserEntity so its type survives for deserialization.
 */
package com.lannerio.clouddisk.view.box

import com.google.gson.reflect.TypeToken
import com.lannerio.clouddisk.entity.UserEntity

internal class BoxFragmentSelectUserToken : TypeToken<UserEntity>()
