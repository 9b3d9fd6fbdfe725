/*
 * Serves as a coroutine exception handler keyed on CoroutineExceptionHandler: it prints each
 * uncaught throwable's stack trace, then forwards the throwable to an optional callback.
 */
package com.lannerio.framework.core.ext.coroutine.exception

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/***
 * 协程异常处理器（全局拦截）
 */
class UncaughtCoroutineExceptionHandler(
    private val errorHandler: ((Throwable) -> Unit)? =null
) : AbstractCoroutineContextElement(CoroutineExceptionHandler),
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, throwable: Throwable) {
        throwable.printStackTrace()
        // Skipped when no callback was given; the stack trace is still printed.
        errorHandler?.invoke(throwable)
    }

}
