/*
 * A Gson TypeToken subclass with UserEntity as its type argument, the same as the user-info token.
 */
package com.lannerio.clouddisk.view.clouddisk

import com.google.gson.reflect.TypeToken
import com.lannerio.clouddisk.entity.UserEntity

class CloudDiskFragmentInitViewTypeToken : TypeToken<UserEntity>()
