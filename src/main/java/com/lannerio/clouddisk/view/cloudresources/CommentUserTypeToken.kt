/*
 * Subclasses Gson's TypeToken with UserEntity, so the token's type can tell Gson to deserialize
 * JSON into a UserEntity.
 */
package com.lannerio.clouddisk.view.cloudresources

import com.google.gson.reflect.TypeToken
import com.lannerio.clouddisk.entity.UserEntity

internal class CommentUserTypeToken : TypeToken<UserEntity>()
