/*
 * Runs one share request by passing the stored params map to the repository's getFileShare and
 * returning its HTTP response unchanged.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.ShareResultEntity
import com.lannerio.framework.core.entity.HttpResponse

internal class FileShareRequest(
        private val viewModel: DiskViewModel,
        private val params: HashMap<String, Any?>
) {
    suspend fun execute(): HttpResponse<ShareResultEntity?> {
        return viewModel.repository.getFileShare(params)
    }
}
