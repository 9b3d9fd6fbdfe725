/*
 * Runs one recoverDelete call by passing the stored params map to the repository and returning its
 * response.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.framework.core.entity.HttpResponse

internal class RecoverDeleteRequest(
        private val viewModel: DiskViewModel,
        private val params: HashMap<String, Any?>
) {
    suspend fun execute(): HttpResponse<out Any?> {
        return viewModel.repository.recoverDelete(params)
    }
}
