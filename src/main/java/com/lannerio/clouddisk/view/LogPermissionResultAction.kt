/*
 * Writes the flag at info level under the tag "TAG", for example "isAllow---true".
 */
package com.lannerio.clouddisk.view

import android.util.Log

/**
 * Logs the permission result flag only; nothing else depends on it.
 */
internal object LogPermissionResultAction : (Boolean) -> Unit {
  override fun invoke(isAllow: Boolean) {
    Log.i("TAG", "isAllow---${isAllow}")
  }
}
