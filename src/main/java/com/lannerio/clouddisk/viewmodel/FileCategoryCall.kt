/*
 * Invoking it suspends on the repository's fileCategory with the stored params and returns that
 * result.
 */
package com.lannerio.clouddisk.viewmodel

class FileCategoryCall(private val model: DiskViewModel,
                       private val params: java.util.HashMap<String, Any>) {
    suspend operator fun invoke() = model.repository.fileCategory(params)
}
