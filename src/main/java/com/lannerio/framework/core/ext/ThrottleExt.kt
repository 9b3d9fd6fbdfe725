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
 * during the interval.
 */
fun <T> throttleLatest(
    intervalMs: Long = 300L,
    dispatcher: CoroutineDispatcher = Dispatchers.Main,
    action: (T) -> Unit
): (T) -> Unit {
    val scope = CoroutineScope(SupervisorJob() + dispatcher)
    var job: Job? = null
    var latest: T? = null
    return { param: T ->
        latest = param
        if (job?.isCompleted != false) {
            job = scope.launch {
                delay(intervalMs)
                @Suppress("UNCHECKED_CAST")
                action(latest as T)
            }
        }
    }
}
