/*
 * Subclassing Gson's TypeToken records UserEntity as a type argument readable at runtime.
 */
package com.lannerio.clouddisk.view.clouddisk

import com.google.gson.reflect.TypeToken
import com.lannerio.clouddisk.entity.UserEntity

class CloudDiskFragmentInitUserInfoTypeToken : TypeToken<UserEntity>()
