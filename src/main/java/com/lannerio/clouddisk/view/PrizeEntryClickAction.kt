/*
 * A singleton object, so every caller passes the same instance, and invoking it has no side
 * effects.
 */
package com.lannerio.clouddisk.view

import android.widget.LinearLayout

/**
 * No-op layout callback; the layout is received but left unchanged.
 */
internal object PrizeEntryClickAction : (LinearLayout) -> Unit {
  override fun invoke(it: LinearLayout) {
  }
}
