/*
 * Suspends on the repository's fileDetail with the non-null params map, returning a response whose
 * payload is a nullable FileEntity.
 */
package com.lannerio.disk.view.file.viewmodel

import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.framework.core.entity.HttpResponse

class FileDetailRequest(private val viewModel: FileViewModel, private val params: HashMap<String, Any>) {

    suspend operator fun invoke(): HttpResponse<FileEntity?> {
        return viewModel.repository.fileDetail(params)
    }

}
