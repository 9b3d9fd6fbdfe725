/*
 * Ties a Cancellable to a lifecycle: an observer calls cancel on ON_DESTROY, and the receiver is
 * returned so the call can be chained.
 */
package com.lannerio.framework.core.ext.keybord

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/** Cancels this when [owner] is destroyed (a listener then never touches a dead view). */
fun Cancellable.cancelWhenDestroyed(owner: LifecycleOwner): Cancellable {
    owner.lifecycle.addObserver(object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                // The observer removes itself before cancelling, so it fires at most once.
                source.lifecycle.removeObserver(this)
                cancel()
            }
        }
    })
    return this
}
