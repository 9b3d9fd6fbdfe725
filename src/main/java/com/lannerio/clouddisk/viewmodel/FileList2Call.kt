/*
 * Invoking it suspends on the repository's fileList2 with the stored params and returns that
 * result.
 */
package com.lannerio.clouddisk.viewmodel

class FileList2Call(private val model: DiskViewModel,
                    private val params: java.util.HashMap<String, Any>) {
    suspend operator fun invoke() = model.repository.fileList2(params)
}
