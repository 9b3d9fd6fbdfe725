/*
 * Launches one-off coroutines on the main or IO dispatcher, each in a fresh scope with a
 * SupervisorJob and an UncaughtCoroutineExceptionHandler. No scope is kept, so the returned Job is
 * the only way to cancel the work. A trailing lambda binds to the last parameter, which in the
 * two-argument runInBackground is error, so the one-argument form exists to allow runInBackground
 * { ... }.
 */
package com.lannerio.framework.core.ext.coroutine

import com.lannerio.framework.core.ext.coroutine.exception.UncaughtCoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/** A main-thread scope whose failures are printed rather than crashing the app. */
fun uiScope(): CoroutineScope =
    CoroutineScope(SupervisorJob() + Dispatchers.Main + UncaughtCoroutineExceptionHandler())

/**
 * Every call builds a new scope, so a failure in one launch cannot cancel another.
 */
fun runOnUI(block: suspend CoroutineScope.() -> Unit): Job = uiScope().launch(block = block)

/** [block] on the main thread; a failure goes to [error]. */
fun runOnUI(block: suspend CoroutineScope.() -> Unit, error: (Throwable) -> Unit): Job =
    CoroutineScope(SupervisorJob() + Dispatchers.Main + UncaughtCoroutineExceptionHandler(error)).launch(block = block)

/** [block] on the IO threads; a failure goes to [error] (else it is printed). */
fun runInBackground(block: suspend CoroutineScope.() -> Unit, error: ((Throwable) -> Unit)? = null): Job =
    CoroutineScope(SupervisorJob() + Dispatchers.IO + UncaughtCoroutineExceptionHandler(error)).launch(block = block)

/** [block] on the IO threads, given as a trailing lambda; a failure is printed. */
fun runInBackground(block: suspend CoroutineScope.() -> Unit): Job = runInBackground(block, null)
