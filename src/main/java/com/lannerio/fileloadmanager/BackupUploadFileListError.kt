/*
 * Error handler for the backup upload file list that logs the error's message through printError
 * and does nothing else.
 */
package com.lannerio.fileloadmanager

import com.lannerio.framework.core.ext.printError

object BackupUploadFileListError : ((Throwable) -> Unit) {

    /**
     * Errors with a null message are dropped without logging.
     */
    override fun invoke(throwable: Throwable) {
        throwable.message?.printError()
    }
}
