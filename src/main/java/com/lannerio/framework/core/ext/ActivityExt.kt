/*
 * Extension that hands a delayed action to a LifecycleHandler bound to the activity, wrapped as a
 * Runnable.
 */
package com.lannerio.framework.core.ext

import androidx.fragment.app.FragmentActivity
import com.lannerio.framework.core.utils.LifecycleHandler

/** As Fragment.postDelay: [action] after [delay] ms, dropped if the activity is destroyed first. */
fun FragmentActivity.postDelay(delay: Long = 0, action: () -> Unit) {
    LifecycleHandler(this).postDelayed({ action() }, delay)
}
