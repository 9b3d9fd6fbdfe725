/*
 * Runs one file search by passing the stored params map to the repository's fileSearch and
 * returning its HTTP response unchanged.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.framework.core.entity.HttpResponse

internal class FileSearchRequest(
    private val viewModel: DiskViewModel,
    private val params: HashMap<String, Any?>
) {
    suspend fun execute(): HttpResponse<out List<FileEntity>?> {
        return viewModel.repository.fileSearch(params)
    }

}
