/*
 * Writes a debug message to the log through LogUtils, then the value as JSON.
 */
package com.lannerio.framework.core.ext

import com.lannerio.framework.core.utils.LogUtils

/** Logs [any] as JSON after [msg]. */
fun printJson(any: Any?, msg: String) {
    LogUtils.debug(msg)
    LogUtils.json(any)
}
