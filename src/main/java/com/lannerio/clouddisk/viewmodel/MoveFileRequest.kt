/*
 * Runs one file move by passing the stored params map to repository moveFile and returning its
 * response.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.framework.core.entity.HttpResponse

internal class MoveFileRequest(
        private val viewModel: DiskViewModel,
        private val params: HashMap<String, Any?>
) {
    suspend fun execute(): HttpResponse<out Any?> {
        return viewModel.repository.moveFile(params)
    }
}
