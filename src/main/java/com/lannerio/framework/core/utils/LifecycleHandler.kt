/*
 * Binds a Handler to a lifecycle owner. Construction registers it as an observer. On destroy it
 * drops all queued work and unregisters, so nothing runs after the owner ends.
 */
package com.lannerio.framework.core.utils

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

/**
 * 可以感知生命的生命周期的消息处理
 */
class LifecycleHandler(private val lifecycleOwner: LifecycleOwner?,
                       looper: Looper = Looper.getMainLooper()) : Handler(looper), LifecycleObserver {
    init {
        lifecycleOwner?.lifecycle?.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(){
        // A null token removes every pending callback and message, whatever token each was posted
        // with.
        removeCallbacksAndMessages(null)
        lifecycleOwner?.lifecycle?.removeObserver(this)
    }
}
