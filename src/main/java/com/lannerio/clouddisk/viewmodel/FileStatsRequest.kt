/*
 * Fetches stats for one file by building a single-entry map with the id under "id" and passing it
 * to repository fileStats.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.FileStatsEntity
import com.lannerio.framework.core.entity.HttpResponse

internal class FileStatsRequest(private val viewModel: DiskViewModel, private val id: String) {

    suspend fun execute(): HttpResponse<FileStatsEntity?> {
        val params = hashMapOf<String, Any?>("id" to id)
        return viewModel.repository.fileStats(params)
    }
}
