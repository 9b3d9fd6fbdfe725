/*
 * Keeps weak references to activities in creation order, so the list never keeps an activity in
 * memory. Entries whose activity is gone are skipped by the readers and pruned on each
 * onDestroyed.
 */
package com.lannerio.framework.core.utils

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * The open activities, oldest first; BaseActivity adds and removes itself.
 */
class ActivityStackManager private constructor() {
    companion object {
        private val instance = ActivityStackManager()

        @JvmStatic
        fun getInstance() = instance
    }

    private val stack = mutableListOf<WeakReference<Activity>>()

    fun onCreated(activity: Activity) {
        stack.add(WeakReference(activity))
    }

    fun onDestroyed(activity: Activity) {
        stack.removeAll { it.get() == null || it.get() === activity }
    }

    fun getTopActivity(): Activity? = stack.lastOrNull { it.get() != null }?.get()

    fun getActivities(): List<Activity> = stack.mapNotNull { it.get() }

    fun finishAll() {
        // Finishes over a copy of the list, so onDestroyed changing the list does not disturb the
        // loop.
        getActivities().forEach { it.finish() }
    }
}
