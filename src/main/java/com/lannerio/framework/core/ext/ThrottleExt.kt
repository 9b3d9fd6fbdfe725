/*
 * Builds throttled callbacks. The returned function records each argument. If no wait is pending,
 * it starts a coroutine that waits intervalMs and then calls the action with the newest argument.
 * The job and the latest argument are captured separately for each returned function.
 */
package com.lannerio.framework.core.ext

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * A function that runs [action] at most once per [intervalMs], with the latest argument it got
 * during the interval; the waits run in [scope] (so they end with it) on [dispatcher].
 */
fun <T> throttleLatest(
    scope: CoroutineScope,
    intervalMs: Long = 300L,
    dispatcher: CoroutineDispatcher = Dispatchers.Main,
    action: (T) -> Unit
): (T) -> Unit {
    var job: Job? = null
    var latest: T? = null
    return { param: T ->
        latest = param
        // True when no job has started yet or the last one has finished, so calls made during a
        // wait only replace latest. Calls at 0, 100 and 250 ms give one action at 300 ms, with the
        // 250 ms argument.
        if (job?.isCompleted != false) {
            job = scope.launch(dispatcher) {
                delay(intervalMs)
                @Suppress("UNCHECKED_CAST")
                action(latest as T)
            }
        }
    }
}

/** As above, in a scope of its own. */
fun <T> throttleLatest(
    intervalMs: Long = 300L,
    dispatcher: CoroutineDispatcher = Dispatchers.Main,
    action: (T) -> Unit
): (T) -> Unit = throttleLatest(CoroutineScope(SupervisorJob() + dispatcher), intervalMs, dispatcher, action)
