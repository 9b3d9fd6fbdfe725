package com.lannerio.clouddisk.view

import android.util.Log

/**
 * Logs the permission result flag only; nothing else depends on it.
 */
internal object LogPermissionResultAction : (Boolean) -> Unit {
  override fun invoke(p1: Boolean) {
    Log.i("TAG", "isAllow---${p1}")
  }
}
