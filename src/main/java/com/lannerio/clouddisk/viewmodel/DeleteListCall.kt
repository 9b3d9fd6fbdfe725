/*
 * Invoking it suspends on the repository's deleteList with the stored params and returns that
 * result.
 */
package com.lannerio.clouddisk.viewmodel

class DeleteListCall(private val model: DiskViewModel,
                     private val params: java.util.HashMap<String, Any>) {
    suspend operator fun invoke() = model.repository.deleteList(params)
}
