/*
 * Gson type token for UserEntity, capturing the same type as AddCommentUserEntityTypeToken.
 */
package com.lannerio.clouddisk.view.home

import com.google.gson.reflect.TypeToken
import com.lannerio.clouddisk.entity.UserEntity

class UserEntityTypeToken : TypeToken<UserEntity>() {
}
