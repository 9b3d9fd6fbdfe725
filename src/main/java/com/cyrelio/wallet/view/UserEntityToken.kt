/*
 * Gson type token that captures the UserEntity type through its subclass's generic supertype.
 */
package com.cyrelio.wallet.view

import com.google.gson.reflect.TypeToken
import com.lannerio.clouddisk.entity.UserEntity

class UserEntityToken : TypeToken<UserEntity>()
