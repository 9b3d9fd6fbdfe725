/*
 * Gives Gson the UserEntity type needed to parse the stored user JSON.
 */
package com.lannerio.clouddisk.ui.clouddisk.search

import com.google.gson.reflect.TypeToken
import com.lannerio.clouddisk.entity.UserEntity

class UserEntityTypeToken: TypeToken<UserEntity>(){

}
