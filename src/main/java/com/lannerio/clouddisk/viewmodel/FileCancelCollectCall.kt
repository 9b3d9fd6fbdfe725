/*
 * Invoking it suspends on the repository's fileCancelCollect with the stored params and returns
 * that result.
 */
package com.lannerio.clouddisk.viewmodel

class FileCancelCollectCall(private val model: DiskViewModel,
                            private val params: java.util.HashMap<String, Any>) {
    suspend operator fun invoke() = model.repository.fileCancelCollect(params)
}
