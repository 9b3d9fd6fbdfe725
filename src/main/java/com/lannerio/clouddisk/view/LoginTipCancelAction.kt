/*
 * A singleton object, so the same instance serves every caller.
 */
package com.lannerio.clouddisk.view

/**
 * No-op callback used where an empty action is required.
 */
internal object LoginTipCancelAction : () -> Unit {
  override fun invoke() {
  }
}
