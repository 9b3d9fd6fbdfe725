/*
 * Writes each permission's toString at info level under the tag "TAG". Nothing is returned or
 * stored.
 */
package com.lannerio.clouddisk.view

import android.util.Log
import com.lannerio.framework.core.utils.permission.Permission

/**
 * Logs each permission passed in; no further handling here.
 */
internal object LogPermissionAction : (Permission) -> Unit {
  override fun invoke(it: Permission) {
    Log.i("TAG", "permission---${it}")
  }
}
