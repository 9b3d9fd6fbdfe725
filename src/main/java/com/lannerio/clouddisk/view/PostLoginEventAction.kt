/*
 * Each call posts a new LoginEvent on EventBus's default bus, which delivers it to the registered
 * subscribers.
 */
package com.lannerio.clouddisk.view

import com.lannerio.framework.core.event.LoginEvent
import org.greenrobot.eventbus.EventBus

/**
 * Broadcasts a login event so subscribers can react after authentication.
 */
internal object PostLoginEventAction : () -> Unit {
  override fun invoke() {
    EventBus.getDefault().post(LoginEvent())
  }
}
