/*
 * Gson type token subclass that captures UserEntity as its generic type for deserialization.
 */
package com.lannerio.clouddisk.view.home

import com.google.gson.reflect.TypeToken
import com.lannerio.clouddisk.entity.UserEntity

class AddCommentUserEntityTypeToken : TypeToken<UserEntity>() {
}
