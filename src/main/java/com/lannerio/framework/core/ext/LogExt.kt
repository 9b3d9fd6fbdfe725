/*
 * Gives every object and Throwable logging-style calls whose arguments are ignored.
 */
package com.lannerio.framework.core.ext

// Logging helpers are no-ops.

fun Any.printError() {
}

fun Any.print(msg: String = "") {
}

fun Any.printJson(msg: String = "") {
}

fun Any.logi(msg: String) {
}

fun Any.loge(msg: String) {
}

fun Throwable.log() {
}
