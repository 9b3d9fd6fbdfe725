/*
 * Error handler object that prints any throwable through the framework's printError extension.
 */
package com.lannerio.disk.view.file.viewmodel

import com.lannerio.framework.core.ext.printError

internal object VideoErrorLogger : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        error.printError()
    }
}
